package com.drabeto.utils;

import android.content.Context;

import com.drabeto.gcm.GCMConstant;

/**
 * Strings kept in the app's preferences; a key never set reads as "".
 */
public class DataToPref {

    public static String getSharedPreferanceData(Context context, String key) {
        return context.getSharedPreferences(GCMConstant.USERDATA, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSharedPreferanceData(Context context, String key, String value) {
        context.getSharedPreferences(GCMConstant.USERDATA, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}

package com.drabeto.utils;

import android.app.Activity;
import android.app.Application;

/**
 * The application; keeps the activity last brought to the front.
 */
public class TAXIAPP extends Application {
    public static Activity currentActivity;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}

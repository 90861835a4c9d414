package com.drabeto.activity;

import android.app.Activity;
import android.os.Bundle;

import com.drabeto.gcm.GCMComplateListenet;
import com.drabeto.gcm.GCMConstant;
import com.drabeto.gcm.GCMSettings;
import com.drabeto.utils.DataToPref;

/**
 * Base of the screens before sign-in: registers the device for push messages and keeps the
 * registration id under GCMDATA, which login and sign-up send as device_id.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GCMSettings(this, GCMConstant.PROJECTNUMBER, new GCMComplateListenet<String>() {
            @Override
            public void onRegisterIdGetFromGCM(String registrationId) {
                DataToPref.setSharedPreferanceData(getApplicationContext(), GCMConstant.GCMDB, registrationId);
            }
        }).start();
    }
}

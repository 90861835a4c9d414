package com.drabeto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.drabeto.asynctask.LatLanUpdateAsyncTask;
import com.drabeto.locationFinder.GPSTracker;
import com.drabeto.pojo.LatLanUpdateHader;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.DataToPref;
import com.google.gson.Gson;

/**
 * Sends the signed-in member's position to the server at once and then every INTERVAL ms, until
 * the service is stopped.
 */
public class LatlonManagerServiceWithAsyncTask extends Service {
    public static final long INTERVAL = 30000;
    Handler handler = new Handler();
    Runnable sendPosition = new Runnable() {
        @Override
        public void run() {
            sendPosition();
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(sendPosition);
        handler.post(sendPosition);
        return START_STICKY;
    }

    void sendPosition() {
        LoginData loginData = new Gson().fromJson(DataToPref.getSharedPreferanceData(this, "stored_user"), LoginData.class);
        GPSTracker gpsTracker = new GPSTracker(this);
        if (loginData != null && gpsTracker.canGetLocation()) {
            User user = new User();
            user.setId(loginData.getId());
            user.setLattitude(gpsTracker.latitude + "");
            user.setLongitude(gpsTracker.longitude + "");
            new LatLanUpdateAsyncTask(user, new AsyncComplete<LatLanUpdateHader>() {
                @Override
                public void onTaskComplete(LatLanUpdateHader result) {
                }
            }, this).execute();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sendPosition);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Reports the signed-in member's GPS position to the server on the repeating schedule, skipping a
 * tick when no user is stored or no location is available; the server's reply is ignored.
 */
package com.drabeto.service;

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
public class LatlonManagerServiceWithAsyncTask extends RepeatingService {
    public static final long INTERVAL = 30000;

    public LatlonManagerServiceWithAsyncTask() {
        super(INTERVAL);
    }

    @Override
    void runOnce() {
        // With nothing stored the preference reads as "", which Gson parses to null, so loginData
        // is null and nothing is sent.
        LoginData loginData = new Gson().fromJson(DataToPref.getSharedPreferanceData(this, "stored_user"), LoginData.class);
        GPSTracker gpsTracker = new GPSTracker(this);
        if (loginData != null && gpsTracker.canGetLocation()) {
            User user = new User();
            user.setId(loginData.getId());
            // Coordinates travel as decimal strings, e.g. 12.5 becomes "12.5".
            user.setLattitude(gpsTracker.latitude + "");
            user.setLongitude(gpsTracker.longitude + "");
            new LatLanUpdateAsyncTask(user, new AsyncComplete<LatLanUpdateHader>() {
                @Override
                public void onTaskComplete(LatLanUpdateHader result) {
                }
            }, this).execute();
        }
    }
}

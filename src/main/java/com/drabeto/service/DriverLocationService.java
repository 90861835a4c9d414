/*
 * Polls the server for the current trip driver's details on the repeating schedule and broadcasts
 * the driver's latitude and longitude within this app. Each tick reads the driver id from
 * preferences, runs a DriverDetailsAsyncTask for it, and on a successful reply sends the
 * broadcast; a failed or empty reply just waits for the next tick.
 */
package com.drabeto.service;

import android.content.Intent;

import com.drabeto.asynctask.DriverDetailsAsyncTask;
import com.drabeto.pojo.DriverDetailsHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;

/**
 * Asks for the trip's driver (Constant.DRIVERID) every INTERVAL ms and broadcasts his position as
 * "DriverLocationServiceWithAsyncTask" with "lat" and "lon" extras.
 */
public class DriverLocationService extends RepeatingService {
    public static final long INTERVAL = 10000;

    public DriverLocationService() {
        super(INTERVAL);
    }

    @Override
    void runOnce() {
        String driverId = DataToPref.getSharedPreferanceData(this, Constant.DRIVERID);
        // An unset key reads as "", so no request is made while there is no driver; the ticks keep
        // coming regardless.
        if (driverId.equals("")) {
            return;
        }
        User user = new User();
        user.setId(driverId);
        new DriverDetailsAsyncTask(user, new AsyncComplete<DriverDetailsHeader>() {
            @Override
            public void onTaskComplete(DriverDetailsHeader result) {
                if (result != null && result.getSucess().equalsIgnoreCase("1") && result.getData() != null) {
                    Intent intent = new Intent("DriverLocationServiceWithAsyncTask");
                    // Limiting the broadcast to this package keeps other apps from receiving the
                    // position.
                    intent.setPackage(getPackageName());
                    intent.putExtra("lat", result.getData().getLattitude());
                    intent.putExtra("lon", result.getData().getLongitude());
                    sendBroadcast(intent);
                }
            }
        }, this).execute();
    }
}

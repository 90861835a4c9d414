/*
 * Turns each trip push message into stored trip state, plus either an in-app update or a system
 * notification. The type extra chooses the branch. Each branch first writes preferences, then
 * calls into MainActivity only if it is the visible current activity. Known types end with a
 * ringtone inside the app or notification 1 outside it; any other type does nothing.
 */
package com.drabeto.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.drabeto.R;
import com.drabeto.activity.LoginActivity;
import com.drabeto.activity.MainActivity;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.TAXIAPP;

/**
 * Receives the backend's push messages about the member's trip. Extras: type (accepted, arrived,
 * started, ended, cancelled), message, trip_id, driver_id, date, ride_type. While MainActivity is in
 * front it shows the change there; otherwise it posts notification 1.
 */
public class GcmMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Concatenating with "" turns a missing type into the text "null", which matches no
        // branch, so such a message is ignored.
        String type = "" + intent.getStringExtra("type");
        String message = intent.getStringExtra("message");
        // Both checks must hold: the activity must be visible and must also be the one TAXIAPP
        // holds as current. Otherwise every update goes only to preferences and the notification.
        MainActivity mainActivity = MainActivity.isActivityVisible() && TAXIAPP.currentActivity instanceof MainActivity
                ? (MainActivity) TAXIAPP.currentActivity : null;
        if (type.equals("accepted")) {
            // The driver id is saved even while the app is in the background, so later screens can
            // read it from preferences.
            DataToPref.setSharedPreferanceData(context, Constant.DRIVERID, intent.getStringExtra("driver_id"));
            // The waiting screen stops searching once it leaves the front.
            DataToPref.setSharedPreferanceData(context, Constant.SHOULDCALLPAUSE, "yes");
            if (mainActivity != null) {
                mainActivity.openPopUp(message, Integer.parseInt(intent.getStringExtra("driver_id")));
            }
        } else if (type.equals("arrived") || type.equals("started")) {
            if (type.equals("started")) {
                DataToPref.setSharedPreferanceData(context, Constant.CLASELSTATUS, "started");
            }
            if (mainActivity != null) {
                mainActivity.openPopUp(message);
            }
        } else if (type.equals("ended") || type.equals("cancelled")) {
            // Both ended and cancelled trips clear the in-ride and pause flags before anything is
            // shown.
            DataToPref.setSharedPreferanceData(context, Constant.ISINRIDE, "");
            DataToPref.setSharedPreferanceData(context, Constant.SHOULDCALLPAUSE, "");
            // In the background, a finished trip leaves a show_receipt flag, while a cancellation
            // only clears the ride state.
            if (mainActivity == null) {
                if (type.equals("ended")) {
                    // MainActivity shows the receipt when it comes back to the front.
                    DataToPref.setSharedPreferanceData(context, "show_receipt", "true");
                }
            } else if (type.equals("ended")) {
                mainActivity.getReceipt();
            } else {
                mainActivity.showFutureRideCancelDialog(message, intent.getStringExtra("date"), intent.getStringExtra("ride_type"));
            }
        } else {
            // Unknown types return here, before any sound or notification.
            return;
        }
        if (mainActivity != null) {
            mainActivity.PlayRingtone();
        } else {
            notify(context, message);
        }
    }

    private void notify(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward; on older versions the rides id given to the
        // builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("rides", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // A tap opens LoginActivity. Request code 0 with FLAG_UPDATE_CURRENT means every
        // notification shares one pending intent.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, LoginActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is fixed at 1, so a new message replaces the one still shown instead of stacking,
        // and auto-cancel removes it once tapped.
        manager.notify(1, new NotificationCompat.Builder(context, "rides").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(message)
                .setContentIntent(open).setAutoCancel(true).build());
    }
}

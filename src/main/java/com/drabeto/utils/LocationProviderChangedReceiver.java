/*
 * Reacts to location-provider broadcasts by showing a non-cancelable dialog that points to the
 * location settings while neither GPS nor network location is on, and by dismissing it once either
 * is on. The dialog lives in a static field, so a later broadcast can close the dialog an earlier
 * one opened.
 */
package com.drabeto.utils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabeto.R;

/**
 * Shows the "start the location service" dialog while neither GPS nor network location is on, and
 * closes it once one is.
 */
public class LocationProviderChangedReceiver extends BroadcastReceiver {
    public static Dialog dlg;

    @Override
    public void onReceive(final Context context, Intent intent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean anyLocationProv = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (anyLocationProv) {
            // The field keeps the dismissed dialog, which then reports not showing, so the next
            // loss of location builds a fresh one.
            if (dlg != null) {
                dlg.dismiss();
            }
        } else if (dlg == null || !dlg.isShowing()) {
            dlg = new Dialog(context);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null);
            ((TextView) view.findViewById(R.id.txt_title)).setText(context.getString(R.string.app_name));
            ((TextView) view.findViewById(R.id.txt_description)).setText(context.getString(R.string.please_start_the_location_service_from_setting));
            Button btn_ok = view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open after this; only a broadcast with a provider on closes
                    // it.
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            dlg.setCancelable(false);
            dlg.setContentView(view);
            dlg.show();
        }
    }
}

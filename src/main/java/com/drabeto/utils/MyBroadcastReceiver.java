/*
 * Shows a blocking no-internet dialog when a broadcast arrives while NetworkUtil reports no
 * connection. The dialog closes when a later broadcast, or its Retry button, finds the connection
 * back. onReceive and createDialog share the static dlg.
 */
package com.drabeto.utils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabeto.R;

public class MyBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so receiver instances share one dialog; it is never reset to null, so only the first
     * disconnect finds it null.
     */
    public static Dialog dlg;
    String status;

    @Override
    public void onReceive(Context context, Intent intent) {

        status = NetworkUtil.getConnectivityStatusString(context);

        // Only this exact phrase, case ignored, counts as offline; any other status string is
        // treated as connected.
        if (status.equalsIgnoreCase("Not connected to Internet")) {
            if (dlg == null) {

                createDialog(context);
                dlg.show();

            } else {
                // Dismissing first keeps repeated disconnect broadcasts from stacking several
                // dialogs.
                dlg.dismiss();
                createDialog(context);
                dlg.show();
            }
        } else {
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    }


    public void createDialog(Context context) {
        dlg = new Dialog(context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_alert_dialog, null);
        TextView tv_tital = view.findViewById(R.id.txt_title);
        tv_tital.setText(context.getString(R.string.app_name));
        TextView tv_desc = view.findViewById(R.id.txt_description);
        tv_desc.setText(context.getString(R.string.Network_not_available));
        Button btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setText("Retry");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks connectivity again and closes the dialog once it is back.
                status = NetworkUtil.getConnectivityStatusString(context);
                if (!status.equalsIgnoreCase("Not connected to Internet")) {
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                }

            }
        });
        // Not cancelable, so only a connected broadcast or a successful Retry closes it.
        dlg.setCancelable(false);
        dlg.setContentView(view);
    }

}

/*
 * Shows one blocking progress dialog at a time through a shared static field, and closes it.
 */
package com.drabeto.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a request runs.
 */
public class AlertUtils {
    public static ProgressDialog dialog;

    public static void showCustomProgressDialog(String title, String message, Context context) {
        // Closing any earlier dialog first means a new one never stacks on an old one left
        // showing.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

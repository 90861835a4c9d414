/*
 * Shows a simple cancelable alert with a title, a message and an OK button. OK closes that alert
 * and then runs an optional DialogDismiss callback. The class keeps its views, context and the
 * last dialog in static fields, and every createDialog call overwrites them. Dismissdilog
 * therefore closes only the dialog created most recently.
 */
package com.drabeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabeto.R;
import com.drabeto.utils.DialogDismiss;

public class GenralStaticAlerDialog {

	static View view;
	static Context context;
	/**
	 * Holds only the latest dialog; earlier alerts stay on screen until their own OK is tapped or
	 * they are cancelled.
	 */
	static Dialog dlg;
	static TextView tv_tiattle;
	static TextView tv_description;
	static Button btn_ok;
	private static LayoutInflater layoutinfl;

	/**
	 * The callback may be null, in which case OK only closes the alert.
	 */
	public static void createDialog(Context context,String title,String description,final DialogDismiss dialogDismiss) {
		GenralStaticAlerDialog.context=context;

		dlg = new Dialog(context);
		// OK closes this alert, even after a newer one has taken the static field.
		final Dialog shown = dlg;
		dlg.setCancelable(true);

		layoutinfl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutinfl.inflate(R.layout.custom_alert_dialog, null);

		tv_tiattle = (TextView) view.findViewById(R.id.txt_title);
		tv_tiattle.setText(title);

		tv_description = (TextView) view.findViewById(R.id.txt_description);
		tv_description.setText(description);

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.dismiss();

				// The alert is dismissed before the callback runs, so the callback can open
				// another dialog.
				if(dialogDismiss!=null){

					dialogDismiss.onDismiss();

				}
			}
		});

		// Android requires the no-title feature to be requested before the content view is set, so
		// this must stay above setContentView.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(view);
		dlg.show();

	}

	/**
	 * This has no effect when no dialog has been created yet or the latest one is already closed.
	 */
	public static void Dismissdilog() {
		if (dlg != null && dlg.isShowing()) {

			dlg.dismiss();

		}
	}

}

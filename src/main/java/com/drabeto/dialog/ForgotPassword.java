/*
 * Shows a dialog in which a user enters an email address to ask for a password reset. The OK
 * handler first rejects a blank field and then an address that fails EMAIL_PATTERN, showing a
 * message alert in each case. For a valid address it runs ForgotPassAsyncTask and shows the
 * server's message. The dialog closes on a success flag of "1" or when the user presses cancel.
 */
package com.drabeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.asynctask.ForgotPassAsyncTask;
import com.drabeto.pojo.ForgotPassHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.DialogDismiss;

public class ForgotPassword {
	@InjectView(R.id.et_email)
	EditText et_email;

	String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	@InjectView(R.id.btn_ok)
	Button btn_ok;

	@InjectView(R.id.btn_cancel)
	Button btn_cancel;
	Context context;
	Dialog dlg;

	/**
	 * The context is kept for the listeners, and each call builds and shows a new dialog.
	 */
	public void createDialog(Context context) {
		this.context=context;
		dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = factory.inflate(R.layout.dialog_forget_password, null);

		ButterKnife.inject(this, view);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank entry is checked before the pattern, so whitespace-only input gets the
				// blank-field message rather than the invalid-email one.
				if (et_email.getText().toString().trim().equals("")) {

					GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), context.getString(R.string.blank_field_validation) + "email", new DialogDismiss() {
						@Override
						public void onDismiss() {
						}
					});
				} else {
					if (et_email.getText().toString().trim().matches(EMAIL_PATTERN)) {
						User user = new User();
						user.setEmail(et_email.getText().toString().trim());
						new ForgotPassAsyncTask(context, user, new AsyncComplete<ForgotPassHeader>() {
							@Override
							public void onTaskComplete(ForgotPassHeader result) {
								if (result != null) {
									// The server message is shown whatever the outcome; only the
									// success flag decides whether the input dialog also closes.
									GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), result.getMsg().toString(), new DialogDismiss() {
										@Override
										public void onDismiss() {
										}
									});
									if (result.getSucess().equalsIgnoreCase("1")) {
										// On failure the dialog stays open, so the user can
										// correct the address and resend.
										dlg.dismiss();
									}
								} else {
									// A null result means the reply could not be read, so a
									// generic bad-response message is shown.
									GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), context.getString(R.string.bad_server_response), new DialogDismiss() {
										@Override
										public void onDismiss() {
										}
									});
								}
							}
						}).execute();

					} else {
						GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), context.getString(R.string.valid_data_validation) + "email", new DialogDismiss() {
							@Override
							public void onDismiss() {
							}
						});
					}

				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.setContentView(view);
		dlg.show();
	}
}

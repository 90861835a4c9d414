/*
 * Obtains a GCM registration id for the device and hands it to a listener. start checks Google
 * Play Services and shows a resolution dialog when the problem is user-recoverable. If the
 * services are available, it reads a cached id from the userdata preferences, which counts only
 * when it was saved under the current app versionCode. A valid cached id goes to the callback at
 * once on the caller's thread. Otherwise an AsyncTask registers with the sender id, saves the id
 * with the version and calls the callback from the background thread. The static regid holds the
 * latest id for getRegid.
 */
package com.drabeto.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public class GCMSettings {
	static final String TAG = "GCMDemo";
	public String SENDER_ID;
	ProgressDialog mDialog;
	/**
	 * Static, so all instances share it; it stays null until start has run and is set to "" when
	 * no valid id is cached.
	 */
	public static String regid;
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	GoogleCloudMessaging gcm;

	AtomicInteger msgId = new AtomicInteger();
	SharedPreferences prefs;
	Context mContext;
	Activity mActivity;

	GCMComplateListenet<String> callback;

	public GCMSettings(Activity context, String ProjectNumber,
			GCMComplateListenet<String> callback) {
		mActivity = context;
		mContext = context;
		SENDER_ID = ProjectNumber;
		this.callback = callback;

	}

	public void start() {
		// start and chechPlayservices do the same thing; either one begins the whole flow.
		chechPlayservices();
	}

	public String getRegid() {

		return regid;
	}

	@SuppressLint("NewApi")
	public void chechPlayservices() {
		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices()) {

			gcm = GoogleCloudMessaging.getInstance(mContext);
			Log.e(TAG, "gcm Instance Created.");

			// Returns "" for a missing or stale id; for a valid cached id it also notifies the
			// callback before returning it.
			regid = getRegistrationId(mContext);

			Log.e(TAG, "Line 69 : REgid is :  " + regid);

			// Both the missing and the stale case fall through to a fresh registration here.
			if (regid.trim().equals("")) {
				registerInBackground();
			}

		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private String getRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");

		Log.e(TAG, "Line 106 : SharedPreferences is  get :  " + registrationId);

		if (registrationId.trim().equals("")) {
			Log.e(TAG, "Registration not found.");
			return "";
		}
		// A stored id is only valid for the app version that registered it
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		// Example: an id saved under versionCode 3 is dropped once the app runs as versionCode 4,
		// because the stored 3 no longer equals the current 4. A missing version reads as
		// Integer.MIN_VALUE and so does not match either.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.e(TAG, "App version changed.");
			return "";
		} else {
			callback.onRegisterIdGetFromGCM(registrationId);
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		return mContext.getSharedPreferences(GCMConstant.USERDATA,
				Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is expected to exist, so this failure is rethrown unchecked
			// and not handled by callers.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void registerInBackground() {
		try {
			// gcm.register does network I/O and blocks, so it runs on a worker thread.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					mDialog = new ProgressDialog(mContext);
					mDialog.setTitle("Registerint Device");
					mDialog.setMessage("Loading");
				}

				@Override
				protected String doInBackground(Void... params) {
					String msg = "";
					try {
						if (gcm == null) {
							gcm = GoogleCloudMessaging.getInstance(mContext);
						}
						// On IOException this line does not complete, so regid keeps its earlier
						// value and neither storage nor the callback happens.
						regid = gcm.register(SENDER_ID);
						msg = "Device registered, registration ID=" + regid;
						Log.e("GCMDemoDevice registered, registration ID",
								regid);

						sendRegistrationIdToBackend();

						// Persist the regID - no need to register again.
						storeRegistrationId(mContext, regid);

						// Called from doInBackground, so the listener runs off the main thread and
						// must not touch views directly.
						callback.onRegisterIdGetFromGCM(regid);
					} catch (IOException ex) {
						msg = "Error :" + ex.getMessage();

						Log.e("GCMDemoDevice registered, registration ID", msg);
					}
					return msg;
				}

				@Override
				protected void onPostExecute(String msg) {

					mDialog.dismiss();

					Log.e(TAG, regid);
				}
			}.execute(null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendRegistrationIdToBackend() {

	}

	private void storeRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		// Saving the versionCode with the id lets getRegistrationId reject the id after an app
		// update.
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously; here it runs on the worker thread.
		editor.commit();
	}

}

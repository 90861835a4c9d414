/*
 * Logs a member in on a background thread by sending the email, password, device and location
 * fields of the given User as a "member_login" JSON request. The reply is parsed into LoginHeader
 * with Gson, and the callback receives it on the UI thread. A progress dialog covers the request
 * from onPreExecute until onPostExecute dismisses it on every path.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.LoginHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<String, Void, LoginHeader> {

	AsyncComplete<LoginHeader> callback;
	ProgressDialog progressDialog;

	Context context;
	User userHere;
	String selectedImagePath;
	public  LoginAsyncTask(User user,
			AsyncComplete<LoginHeader> callback,Context mContext) {
		this.callback = callback;
		context=mContext;
		this.userHere=user;
	}

	@Override
	protected LoginHeader doInBackground(String... params) {

	 GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiservice.example/ws/service.php?");
		JSONObject mObject= new JSONObject();
		try{
			// A put that fails with JSONException is logged, and the request is still sent with
			// whatever fields were already added.
			mObject.put("method","member_login");
			mObject.put("email",userHere.getEmail());
			mObject.put("password",userHere.getPassword());
			mObject.put("device_type",userHere.getDeviceType());
			mObject.put("lattitude",userHere.getLattitude());
			mObject.put("longitude",userHere.getLongitude());
			mObject.put("device_id",userHere.getDeviceId());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		Locale.getDefault().getDisplayLanguage();
		multipartRequests.makeJsonRequest("data", mObject);
		String responce=multipartRequests.getRecivedReponse();
		Log.e("user res ", "" + responce);
		return parsing(responce);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try
		{
	         // Closing any earlier AlertUtils dialog first keeps only one progress dialog on
	         // screen.
	         AlertUtils.dismissDialog();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);
	}

	@Override
	protected void onPostExecute(LoginHeader reslt) {
	super.onPostExecute(reslt);

	try {
			// A reply without a success field is treated like a failed parse: the callback gets
			// null rather than the partly filled object.
			if(reslt!=null&&reslt.getSucess()!=null)
			{
				if(callback!=null)
				{
					 AlertUtils.dismissDialog();
					 // Putting the literal first keeps a null method from throwing; either branch
					 // forwards the same object.
					 if(reslt.getSucess().equalsIgnoreCase("1")&&"driver_login1".equalsIgnoreCase(reslt.getMethod()))
					 {
                         callback.onTaskComplete(reslt);
					 }
					 else
					 {
                         callback.onTaskComplete(reslt);
					 }
				}
				else
				{
				 AlertUtils.dismissDialog();
				}
			}
			else
			{
				 AlertUtils.dismissDialog();
				 callback.onTaskComplete(null);
			} 
		} catch (Exception e) {
				e.printStackTrace();
				 AlertUtils.dismissDialog();
		}
	}
	/**************JSON PARSING****************/
	private LoginHeader parsing(String responce)
	{
		// Gson errors are swallowed, so null, empty or malformed replies become null.
		LoginHeader mMainObject=null;
		try
		{
            Gson mGson=new Gson();
            mMainObject=mGson.fromJson(responce, LoginHeader.class);
		}
		catch (JsonSyntaxException jcm)
		{
		}
		catch (Exception e)
		{}
		return mMainObject;
	}
}

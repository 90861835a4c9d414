/*
 * Logs the stored member out. The member id is read from the LoginData JSON kept in shared
 * preferences and sent with the logout method constant on a background thread. The reply is parsed
 * into LogoutHader and passed to the callback. A progress dialog is shown in onPreExecute and
 * dismissed on every path of onPostExecute.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.LogoutHader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutAsyncTask extends AsyncTask<String, Void, LogoutHader> {

	AsyncComplete<LogoutHader> callback;
	ProgressDialog progressDialog;

	Context context;
	User userHere;
	String selectedImagePath;
	public  LogoutAsyncTask(User user,
			AsyncComplete<LogoutHader> callback,Context mContext) {
		this.callback = callback;
		context=mContext;
		this.userHere=user;
	}

	@Override
	protected LogoutHader doInBackground(String... params) {

	    GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiservice.example/ws/service.php?");
		JSONObject mObject= new JSONObject();
		try{
			
			mObject.put("method",Constant.LOGOUT);
			Gson gson=new Gson();
			// Requires a LoginData JSON under "stored_user". If Gson yields null here, getId
			// throws a NullPointerException, which the JSONException handler does not catch.
			String strLoginData = DataToPref.getSharedPreferanceData(context, "stored_user");
			LoginData loginData = gson.fromJson(strLoginData, LoginData.class);
			mObject.put("member_id",loginData.getId());
			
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
	         // Any earlier AlertUtils dialog is closed first so only one is shown, and a failure
	         // while closing is logged.
	         AlertUtils.dismissDialog();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);
	}

	@Override
	protected void onPostExecute(LogoutHader reslt) {
	super.onPostExecute(reslt);

	// The callback gets the parsed object whether or not success is "1". A null success or method
	// makes equalsIgnoreCase throw; the catch then only dismisses the dialog, so the callback is
	// skipped.
	try {
			if(reslt!=null)
			{
				if(callback!=null)
				{
					 AlertUtils.dismissDialog();
					 if(reslt.getSucess().equalsIgnoreCase("1")&&reslt.getMethod().equalsIgnoreCase("driver_login1"))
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
				 callback.onTaskComplete(reslt);
			} 
		} catch (Exception e) {
				e.printStackTrace();
				 AlertUtils.dismissDialog();
		}
	}
	/**************JSON PARSING****************/
	private LogoutHader parsing(String responce)
	{
		// Null, empty or malformed replies return null because Gson errors are swallowed.
		LogoutHader mMainObject=null;
		try
		{
            Gson mGson=new Gson();
            mMainObject=mGson.fromJson(responce, LogoutHader.class);
		}
		catch (JsonSyntaxException jcm)
		{
		}
		catch (Exception e)
		{}
		return mMainObject;
	}
}

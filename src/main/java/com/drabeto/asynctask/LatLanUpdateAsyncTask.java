/*
 * Sends the member's current latitude and longitude to the service on a background thread, parses
 * the reply into LatLanUpdateHader with Gson and passes it to the callback. No dialog is shown.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.pojo.LatLanUpdateHader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LatLanUpdateAsyncTask extends AsyncTask<String, Void, LatLanUpdateHader> {

	AsyncComplete<LatLanUpdateHader> callback;
	ProgressDialog progressDialog;
	Context context;
	User userHere;
	
	public LatLanUpdateAsyncTask(User user, AsyncComplete<LatLanUpdateHader> callback, Context mContext) {
		this.callback = callback;
		this.context = mContext;
		this.userHere = user;
	}

	@Override
	protected LatLanUpdateHader doInBackground(String... params) {
		GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiservice.example/ws/service.php?");
		JSONObject mObject= new JSONObject();
		try{
			mObject.put("method",Constant.MEMBERLATLANUPDATE);
			// All four values come from the User passed to the constructor, so it must be non-null
			// and carry the id and the coordinates to report.
			mObject.put("member_id",userHere.getId());
			mObject.put("lattitude",userHere.getLattitude());
			mObject.put("longitude",userHere.getLongitude());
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
	}

	@Override
	protected void onPostExecute(LatLanUpdateHader reslt) {
	super.onPostExecute(reslt);

	// Both branches pass the result on unchanged, and a null result is forwarded too. If success
	// or method is null, equalsIgnoreCase throws and the catch only logs, so the callback is never
	// called. A non-null result with a null callback is dropped without notice.
	try {
			if(reslt!=null)
			{
				if(callback!=null)
				{
					 if(reslt.getSucess().equalsIgnoreCase("1")&&reslt.getMethod().equalsIgnoreCase("driver_login1"))
					 {
						 callback.onTaskComplete(reslt);
					 }
					 else
					 {
						 callback.onTaskComplete(reslt);
					 }
				}
			}
			else
			{
				 callback.onTaskComplete(reslt);
			} 
		} catch (Exception e) {
				e.printStackTrace();				 
		}
	}
	/**************JSON PARSING****************/
	private LatLanUpdateHader parsing(String responce)
	{
		// Null, empty or malformed replies come back as null because Gson errors are swallowed.
		LatLanUpdateHader mMainObject=null;
		try
		{
            Gson mGson=new Gson();
            mMainObject=mGson.fromJson(responce, LatLanUpdateHader.class);
		}
		catch (JsonSyntaxException jcm)
		{
		}
		catch (Exception e)
		{}
		return mMainObject;
	}
}

/*
 * Fetches details for the member whose id is on the given User on a background thread, parses the
 * reply into MemberHeader with Gson and hands it to the callback. onPreExecute replaces any open
 * AlertUtils dialog with a progress dialog, and every path of onPostExecute dismisses it.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.pojo.MemberHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDetailsAsyncTask extends AsyncTask<String, Void, MemberHeader> {

	AsyncComplete<MemberHeader> callback;
	ProgressDialog progressDialog;

	Context context;
	User userHere;
	String selectedImagePath;
	public  MemberDetailsAsyncTask(User user,
			AsyncComplete<MemberHeader> callback,Context mContext) {
		this.callback = callback;
		context=mContext;
		this.userHere=user;
	}

	@Override
	protected MemberHeader doInBackground(String... params) {

	    GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiservice.example/ws/service.php?");
		JSONObject mObject= new JSONObject();
		try{
			mObject.put("method",Constant.MEMBER_DETAILS);
			// Only the id of the constructor's User is sent, so that User must be non-null.
			mObject.put("member_id",userHere.getId());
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
	         AlertUtils.dismissDialog();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		AlertUtils.showCustomProgressDialog("Loading","Please wait.", context);
	}

	@Override
	protected void onPostExecute(MemberHeader reslt) {
	super.onPostExecute(reslt);

	// Only success is checked here, not the method, and both outcomes forward the same object. A
	// null success throws inside the try, so the dialog is closed but the callback is not called.
	try {
			if(reslt!=null)
			{
				if(callback!=null)
				{
					 AlertUtils.dismissDialog();
					 if(reslt.getSucess().equalsIgnoreCase("1"))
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
	private MemberHeader parsing(String responce)
	{
		// Gson errors are swallowed, so a null, empty or malformed reply becomes null, which
		// onPostExecute forwards to the callback.
		MemberHeader mMainObject=null;
		try
		{
            Gson mGson=new Gson();
            mMainObject=mGson.fromJson(responce, MemberHeader.class);
		}
		catch (JsonSyntaxException jcm)
		{
		}
		catch (Exception e)
		{}
		return mMainObject;
	}
}

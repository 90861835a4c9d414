/*
 * Queries the Google Distance Matrix API for the trip between two coordinates on a background
 * thread. It reads the whole reply into a buffer, maps it with Gson onto Source and forwards it to
 * the AsyncComplete callback on the UI thread. No progress dialog is shown, and a failed request
 * or unreadable reply reaches the callback as null.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.drabeto.pojo.Source;
import com.drabeto.utils.AsyncComplete;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class GetEtaAsyncTask extends AsyncTask<String, Void, Source> {

	AsyncComplete<Source> callback;
	ProgressDialog progressDialog;

	Context context;
	String selectedImagePath;
	public  GetEtaAsyncTask(
			AsyncComplete<Source> callback,Context mContext) {
		this.callback = callback;
		context=mContext;
	}

	@Override
	protected Source doInBackground(String... params) {

		 StringBuffer sb = new StringBuffer();
	        try {
	                // Needs four params: origin latitude and longitude, then destination latitude
	                // and longitude. For example "12.9","77.5","13.0","77.6" gives
	                // origins=12.9,77.5&destinations=13.0,77.6. The values are inserted without
	                // URL encoding.
	                URL url = new URL(
	            "http://maps.googleapis.com/maps/api/distancematrix/json?"
	                                + "origins="+params[0]+","+params[1]+"&destinations="+params[2]+","+params[3]+""
	                                + "&language=en-EN&sensor=false");

	                final URLConnection tc = url.openConnection();
	                // Get the response
	                BufferedReader in = new BufferedReader(new InputStreamReader(
	                                tc.getInputStream()));

	                String line;
	                while ((line = in.readLine()) != null) {
	                        sb.append(line);
	                }
	                in.close();

	        } catch (MalformedURLException e) {
	                // On a URL or IO error the buffer can stay empty, and parsing an empty buffer
	                // yields null.
	                e.printStackTrace();
	        } catch (IOException e) {
	                e.printStackTrace();
	        }

		return parsing(String.valueOf(sb));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Source reslt) {
	super.onPostExecute(reslt);

	// Every branch forwards the result, null included, to the callback.
	try {
			if(reslt!=null)
			{
				if(callback!=null)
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
				callback.onTaskComplete(reslt);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onTaskComplete(reslt);
		}
	}
	/**************JSON PARSING****************/
	private Source parsing(String responce)
	{
		// Gson returns null for empty input and syntax errors are swallowed, so callers see null
		// instead of an exception.
		Source mMainObject=null;
		try
		{
            Gson mGson=new Gson();
            mMainObject=mGson.fromJson(responce, Source.class);
		}
		catch (JsonSyntaxException jcm)
		{
		}
		catch (Exception e)
		{}
		return mMainObject;
	}
}

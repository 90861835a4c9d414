/*
 * Fetches one driver's details from the ride service and passes the parsed reply to a callback.
 * The constructor stores the user and the callback. doInBackground runs on a worker thread: it
 * builds a JSON body holding the method constant and the user's id as driver_id, sends it through
 * GeneralMultipartRequests and parses the reply with Gson. onPostExecute then runs on the UI
 * thread and hands the result, parsed or null, to the callback. onPreExecute only calls super, so
 * no progress dialog is shown.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.pojo.DriverDetailsHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverDetailsAsyncTask extends AsyncTask<String, Void, DriverDetailsHeader> {

    AsyncComplete<DriverDetailsHeader> callback;
    Context context;
    ProgressDialog progressDialog;
    String selectedImagePath;
    User userHere;

    public DriverDetailsAsyncTask(User user, AsyncComplete<DriverDetailsHeader> ca, Context mContext) {
        callback = ca;
        context = mContext;
        userHere = user;
    }

    @Override
    protected DriverDetailsHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://rideservice.example/ws/service.php?");


        JSONObject mObject = new JSONObject();
        try {
            mObject.put("method", Constant.DRIVERDETAILS);
            // The User given to the constructor supplies the id sent as driver_id. A JSONException
            // here is only printed, and the request still goes out with the keys put so far.
            mObject.put("driver_id", userHere.getId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Locale.getDefault().getDisplayLanguage();
        multipartRequests.makeJsonRequest("data", mObject);


        String responce = multipartRequests.getRecivedReponse();
        Log.e("user res ", "" + responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(DriverDetailsHeader reslt) {
        super.onPostExecute(reslt);
        try {
            if (reslt != null) {
                if (callback != null) {

                    // Both outcomes pass the same object to the callback, so the caller must read
                    // the success and method fields itself.
                    if (reslt.getSucess().equalsIgnoreCase("1") && reslt.getMethod().equalsIgnoreCase("driver_login1")) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);
                    }

                }
            } else {
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the reply is null, empty or not valid JSON for DriverDetailsHeader,
     * because every parse exception is swallowed.
     */
    private DriverDetailsHeader parsing(String responce) {
        DriverDetailsHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, DriverDetailsHeader.class);
        } catch (JsonSyntaxException e) {

        } catch (Exception e) {
        }
        return header;
    }

}

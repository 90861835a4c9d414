/*
 * Sends a payment request for a trip and hands the parsed RidePaymentHader to a callback. The body
 * carries the trip id, plus the User's id under the key tokenID. Unlike the sibling tasks, this
 * one shows no progress dialog, and onPostExecute calls back without closing one. The request and
 * parsing run in doInBackground off the UI thread. The result is delivered on the UI thread.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.pojo.RidePaymentHader;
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

public class RidePaymentAsyncTask extends AsyncTask<String, Void, RidePaymentHader> {

    ProgressDialog progressDialog;
    AsyncComplete<RidePaymentHader> callback;
    Context context;
    User userHere;

    public RidePaymentAsyncTask(User user, AsyncComplete<RidePaymentHader> callback, Context mContext) {
        this.callback = callback;
        this.context = mContext;
        userHere = user;
    }

    @Override
    protected RidePaymentHader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapi.example/ws/service.php?");
        JSONObject mObject = new JSONObject();
        try {
            // The server action comes from Constant.RIDEPAYMENT.
            mObject.put("method",Constant.RIDEPAYMENT);
            mObject.put("trip_id", userHere.getTrip_id());
            // The User's id is sent as tokenID, so the caller must put the payment token in that
            // field before executing.
            mObject.put("tokenID", userHere.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Locale.getDefault().getDisplayLanguage();
        multipartRequests.makeJsonRequest("data", mObject);

        String responce = multipartRequests.getRecivedReponse();
        Log.e("user res ", "" + responce);
        return parsing(responce);
    }

    /**
     * No dialog is shown, so the payment runs without blocking the screen.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(RidePaymentHader reslt) {
        super.onPostExecute(reslt);
        try {
            // A non-null header goes to the callback regardless of its success and method. A null
            // success field throws, and the exception is handled in the catch.
            if (reslt != null) {
                if (callback != null) {
                    if (reslt.getSucess().equalsIgnoreCase("1")
                            && reslt.getMethod().equalsIgnoreCase("driver_login1")) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);
                    }
                }
            } else {
                // When parsing fails, the callback receives null.
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }
    }

    /**
     * Returns null for a null, empty or malformed reply, swallowing every exception.
     */
    private RidePaymentHader parsing(String responce) {
        RidePaymentHader hader = null;
        try {
            Gson mGson = new Gson();
            hader = mGson.fromJson(responce, RidePaymentHader.class);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return hader;
    }
}

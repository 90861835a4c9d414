/*
 * Fetches a member's rides and hands the parsed reply to a callback. The request uses the PASTRIDE
 * method constant and the member id. onPreExecute shows a Loading dialog. doInBackground runs on a
 * worker thread, posts the JSON body through GeneralMultipartRequests and parses the reply with
 * Gson. onPostExecute runs on the UI thread, closes the dialog and calls back. A parsed reply
 * whose success value is null is handled the same way as a failed parse.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.FutureRideHeader;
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

/**
 * ************************************************************************************************
 * Class is for getting a member's rides data
 * information.
 * *************************************************************************************************
 */
@SuppressWarnings("deprecation")
public class FutureRideAsyncTask extends AsyncTask<String, Void, FutureRideHeader> {

    AsyncComplete<FutureRideHeader> callback;
    Context context;
    ProgressDialog progressDialog;
    String selectedImagePath;
    User userHere;

    public FutureRideAsyncTask(User mUser, AsyncComplete<FutureRideHeader> ca,
                               Context mContext) {
        callback = ca;
        context = mContext;
        userHere = mUser;
    }

    @Override
    protected FutureRideHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://rideservice.example/ws/service.php?");


        JSONObject mObject = new JSONObject();
        try {
            mObject.put("method", Constant.PASTRIDE);
            // getId supplies member_id, so the User passed in must be the member whose rides are
            // listed.
            mObject.put("member_id", userHere.getId());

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
        try {
            AlertUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any dialog already shown through AlertUtils is closed first, so this Loading dialog
        // takes its place.
        AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);

    }

    @Override
    protected void onPostExecute(FutureRideHeader reslt) {
        super.onPostExecute(reslt);
        try {
            // Checking getSucess for null here stops the equalsIgnoreCase call below from throwing
            // on a reply that lacks that field.
            if (reslt != null && reslt.getSucess() != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();

                    // The constant is the receiver, so a null method value compares false and does
                    // not throw; both branches still pass reslt on.
                    if (reslt.getSucess().equalsIgnoreCase("1") && "driver_login1".equalsIgnoreCase(reslt.getMethod())) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);

                    }

                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                // A missing or unparseable reply, or one without a success value, is delivered as
                // null after the dialog closes.
                AlertUtils.dismissDialog();
                callback.onTaskComplete(null);
            }
        } catch (Exception e) {
            // If the callback throws, the exception is printed and the dialog is dismissed again.
            e.printStackTrace();
            AlertUtils.dismissDialog();

        }
    }

    /**
     * Returns null for a null, empty or malformed reply; that null reaches the callback through
     * the else branch above.
     */
    private FutureRideHeader parsing(String responce) {
        FutureRideHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, FutureRideHeader.class);
        } catch (JsonSyntaxException e) {

        } catch (Exception e) {
        }
        return header;
    }

}

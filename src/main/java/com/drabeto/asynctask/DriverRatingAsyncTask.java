/*
 * Sends a member's rating and comment for a driver to the ride service and returns the parsed
 * reply to a callback. onPreExecute closes any dialog AlertUtils holds and shows a please-wait
 * dialog. doInBackground runs on a worker thread: it builds the JSON body from the User fields,
 * posts it and parses the reply with Gson. onPostExecute runs on the UI thread, closes the dialog
 * and calls back. The User passed in carries all of the rating fields, not just an identity.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.DriverRatingData;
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
 * Class is for sending a member's rating of a driver.
 * *************************************************************************************************
 */
@SuppressWarnings("deprecation")
public class DriverRatingAsyncTask extends AsyncTask<String, Void, DriverRatingData> {

    AsyncComplete<DriverRatingData> callback;
    String response;
    Context context;
    ProgressDialog progressDialog;
    String selectedImagePath;
    User mUser;

    public DriverRatingAsyncTask(User user, AsyncComplete<DriverRatingData> ca, Context mContext) {
        callback = ca;
        context = mContext;
        mUser = user;
    }

    @Override
    protected DriverRatingData doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://rideservice.example/ws/service.php?");

        JSONObject mObject = new JSONObject();
        try {
            mObject.put("method", Constant.DRIVERRATINGBYMEMBER);
            // driver_id, member_id, rat and comment all come from the one User object, so the
            // caller fills those fields on it before calling execute.
            mObject.put("driver_id", mUser.getDriver_id());
            mObject.put("member_id", mUser.getMember_id());
            mObject.put("rat", mUser.getRat());
            mObject.put("comment", mUser.getComment());

         } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The display language is only logged; it is not added to the request.
        String language = Locale.getDefault().getDisplayLanguage();
        Log.e("my current phone language is ", "===" + language);
        multipartRequests.makeJsonRequest("data", mObject);


        String responce = multipartRequests.getRecivedReponse();
        Log.e("user res ", "" + responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Closing any current dialog first stops a dialog left open by another task from
            // staying under the new one. A failure to dismiss is printed and ignored.
            AlertUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertUtils.showCustomProgressDialog("", context.getString(R.string.plz_wait_alert_dialog), context);
    }

    @Override
    protected void onPostExecute(DriverRatingData reslt) {
        super.onPostExecute(reslt);
        try {
            if (reslt != null) {
                if (callback != null) {
                    // The dialog is dismissed on each path through this method, including the
                    // catch, so the please-wait dialog does not outlive the reply.
                    AlertUtils.dismissDialog();

                    if (reslt.getSucess().equalsIgnoreCase("1") && reslt.getMethod().equalsIgnoreCase("driver_login1")) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);

                    }

                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                AlertUtils.dismissDialog();
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();

        }
    }

    /**
     * Any parse failure yields null, which onPostExecute passes on to the callback after closing
     * the dialog.
     */
    private DriverRatingData parsing(String responce) {
        DriverRatingData header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, DriverRatingData.class);
        } catch (JsonSyntaxException e) {

        } catch (Exception e) {
        }
        return header;
    }

}

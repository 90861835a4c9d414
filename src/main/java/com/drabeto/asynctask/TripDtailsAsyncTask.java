/*
 * Fetches the details of one trip by id and delivers the parsed TripDetailsHeader to a callback. A
 * progress dialog is opened before the request and closed before the callback runs. The JSON body
 * is built and sent, and the reply parsed, on a background thread. Only the User's trip id is
 * read, at the time doInBackground runs.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.TripDetailsHeader;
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

public class TripDtailsAsyncTask extends AsyncTask<String, Void, TripDetailsHeader> {

    ProgressDialog progressDialog;
    String selectedImagePath;
    AsyncComplete<TripDetailsHeader> callback;
    Context context;
    User userHere;

    public TripDtailsAsyncTask(User user, AsyncComplete<TripDetailsHeader> callback, Context mContext) {
        this.callback = callback;
        this.context = mContext;
        userHere = user;
    }

    @Override
    protected TripDetailsHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapi.example/ws/service.php?");
        JSONObject mObject = new JSONObject();
        try {
            // The server action comes from Constant.TRIPDETAILS.
            mObject.put("method", Constant.TRIPDETAILS);
            // trip_id must be set on the User before execute, because it is read here on the
            // background thread.
            mObject.put("trip_id", userHere.getTrip_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Locale.getDefault().getDisplayLanguage();
        multipartRequests.makeJsonRequest("data", mObject);

        // If the reply is missing, parsing returns null, and onPostExecute reports that as null.
        String responce = multipartRequests.getRecivedReponse();
        Log.e("user res ", "" + responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // An earlier AlertUtils dialog is closed first so dialogs do not stack. Errors are
            // printed and ignored.
            AlertUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);
    }

    @Override
    protected void onPostExecute(TripDetailsHeader reslt) {
        super.onPostExecute(reslt);
        try {
            // The null check on success lets the comparisons below run without throwing. A header
            // that lacks success is handled like a failed parse.
            if (reslt != null && reslt.getSucess() != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();
                    // Both branches pass the header on, leaving the success and method checks to
                    // the caller.
                    if (reslt.getSucess().equalsIgnoreCase("1")
                            && "driver_login1".equalsIgnoreCase(
                            reslt.getMethod())) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);
                    }
                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                AlertUtils.dismissDialog();
                // Failures reach the callback as an explicit null.
                callback.onTaskComplete(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }
    }

    /**
     * Any exception during parsing is swallowed, and null is returned.
     */
    private TripDetailsHeader parsing(String responce) {
        TripDetailsHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, TripDetailsHeader.class);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return header;
    }
}

/*
 * Fetches drivers who are free near the user's position and hands the parsed reply to a
 * caller-supplied callback. The constructor stores the user, callback and context. When the task
 * is executed, onPreExecute runs on the UI thread and swaps in a progress dialog. doInBackground
 * then runs off the UI thread to build a JSON body, send it and parse the reply. onPostExecute
 * runs back on the UI thread to close the dialog and call back.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.NearFreeDriverHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NearFreeDriverAsyncTask extends AsyncTask<String, Void, NearFreeDriverHeader> {

    ProgressDialog progressDialog;
    String selectedImagePath;
    AsyncComplete<NearFreeDriverHeader> callback;
    Context context;
    User userHere;

    public NearFreeDriverAsyncTask(User user, AsyncComplete<NearFreeDriverHeader> callback, Context mContext) {
        this.callback = callback;
        this.context = mContext;
        userHere = user;
    }

    @Override
    protected NearFreeDriverHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapi.example/ws/service.php?");
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("method", "near_free_driver");
            // The coordinates are read from the User only at this point, so they must be set
            // before execute. A JSONException from put is only printed, and the request is still
            // sent with whatever keys were added before it.
            mObject.put("lat", userHere.getLattitude());
            mObject.put("longe", userHere.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Locale.getDefault().getDisplayLanguage();
        multipartRequests.makeJsonRequest("data", mObject);

        // The reply is read right after the request call returns and may be null. In that case
        // parsing yields a null header.
        String responce = multipartRequests.getRecivedReponse();
        Log.e("user res ", "" + responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Any dialog already shown through AlertUtils is closed before a new one opens. A
            // failure while closing is only printed, so the loading dialog still appears.
            AlertUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);
    }

    @Override
    protected void onPostExecute(NearFreeDriverHeader reslt) {
        super.onPostExecute(reslt);
        try {
            // A null header means the reply was missing or could not be parsed.
            if (reslt != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();
                    // Both outcomes pass the header on, so the callback must check the success and
                    // method fields itself. If the success field is null, this call throws and the
                    // catch closes the dialog without calling back.
                    if (reslt.getSucess().equalsIgnoreCase("1")
                            && reslt.getMethod().equalsIgnoreCase(
                            "driver_login1")) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);
                    }
                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                // On a null header the callback still runs, receiving null.
                AlertUtils.dismissDialog();
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }
    }

    /**
     * Returns null when the reply is null, empty or not valid JSON for NearFreeDriverHeader. Every
     * exception is swallowed, so callers see null rather than an error.
     */
    private NearFreeDriverHeader parsing(String responce) {
        NearFreeDriverHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, NearFreeDriverHeader.class);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return header;
    }
}

/*
 * Loads the member's past rides from the server and delivers the parsed PastRideHeader to a
 * callback. It follows the same three-step AsyncTask path as the other tasks here. A progress
 * dialog is shown before the request, the JSON body is built and sent and the reply parsed off the
 * UI thread, and the dialog is closed before the callback runs on the UI thread. The User passed
 * in needs only its id for this call.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.PastRideHeader;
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

public class PastRideAsyncTask extends AsyncTask<String, Void, PastRideHeader> {

    ProgressDialog progressDialog;
    String selectedImagePath;
    AsyncComplete<PastRideHeader> callback;
    Context context;
    User userHere;

    public PastRideAsyncTask(User user, AsyncComplete<PastRideHeader> callback, Context mContext) {
        this.callback = callback;
        this.context = mContext;
        userHere = user;
    }

    @Override
    protected PastRideHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapi.example/ws/service.php?");
        JSONObject mObject = new JSONObject();
        try {
            // The method name comes from Constant.PASTRIDE, so the server action is set by that
            // constant.
            mObject.put("method", Constant.PASTRIDE);
            // The member id here is taken from getId(), not from getMember_id() as in the OTP and
            // ride-request tasks.
            mObject.put("member_id", userHere.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Locale.getDefault().getDisplayLanguage();
        multipartRequests.makeJsonRequest("data", mObject);

        // A null or empty reply leads to a null header from parsing.
        String responce = multipartRequests.getRecivedReponse();
        Log.e("user res ", "" + responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Closing first stops two AlertUtils dialogs from stacking when tasks run one after
            // another. Errors are printed and ignored.
            AlertUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);
    }

    @Override
    protected void onPostExecute(PastRideHeader reslt) {
        super.onPostExecute(reslt);
        try {
            if (reslt != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();
                    // The header goes to the callback whatever its success and method values. A
                    // null success field throws here, and the catch then closes the dialog without
                    // calling back.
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
                // An unparsable reply still reaches the callback, as null.
                AlertUtils.dismissDialog();
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }
    }

    /**
     * Any parse exception is swallowed and gives null.
     */
    private PastRideHeader parsing(String responce) {
        PastRideHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, PastRideHeader.class);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return header;
    }
}

/*
 * Sends a forgot-password request for a member's email to the ride service and passes the parsed
 * reply to a callback. onPreExecute shows a please-wait dialog. doInBackground builds the JSON
 * body with the fixed method forgot_password and type member, posts it and parses the reply.
 * onPostExecute closes the dialog and calls back. The whole background step sits inside one try
 * block, so any exception, whether from the network or from JSON, ends as a null result.
 */
package com.drabeto.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.ForgotPassHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * ************************************************************************************************
 * Class is for sending a forgot password request for a member.
 * *************************************************************************************************
 */
@SuppressWarnings("deprecation")
public class ForgotPassAsyncTask extends AsyncTask<String, Void, ForgotPassHeader> {
    AsyncComplete<ForgotPassHeader> callback;
    String response;
    Context context;
    User user;

    /**
     * The arguments come in a different order from the other tasks here: context first, then user,
     * then callback.
     */
    public ForgotPassAsyncTask(Context con, User user, AsyncComplete<ForgotPassHeader> callback) {
        this.context = con;
        this.callback = callback;
        this.user = user;
    }

    @Override
    protected ForgotPassHeader doInBackground(String... strings) {
        ForgotPassHeader forgotPassHeader = null;
        try {
            GeneralMultipartRequests mRequests = new GeneralMultipartRequests("https://rideservice.example/ws/service.php?");

            JSONObject mJson = new JSONObject();
            mJson.put("method", "forgot_password");
            mJson.put("email", user.getEmail());
            // type is fixed to member, so this request always targets a member account; the email
            // comes from the User.
            mJson.put("type", "member");
            mRequests.makeJsonRequest("data", mJson);

            response = mRequests.getRecivedReponse();
            Log.e("user u ::", "" + response);
            forgotPassHeader = parsing(response);

        } catch (Exception e) {
            // The error message is logged and forgotPassHeader stays null, which is then returned.
            Log.e("Json Error::", "" + e.toString());
        }
        return forgotPassHeader;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            AlertUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertUtils.showCustomProgressDialog("TaxiApp", context.getString(R.string.plz_wait_alert_dialog), context);

    }

    @Override
    protected void onPostExecute(ForgotPassHeader forgotPassHeader) {
        super.onPostExecute(forgotPassHeader);
        try {
            if (forgotPassHeader != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();

                    // The test names forgot_password, but both outcomes deliver the same header,
                    // so callers read getSucess to tell success from failure.
                    if (forgotPassHeader.getSucess().equalsIgnoreCase("1") && forgotPassHeader.getMethod().equalsIgnoreCase("forgot_password")) {
                        callback.onTaskComplete(forgotPassHeader);
                    } else {

                        callback.onTaskComplete(forgotPassHeader);
                    }

                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                AlertUtils.dismissDialog();
                callback.onTaskComplete(forgotPassHeader);
            }

        } catch (Exception e) {
            // Exceptions from this method, including any thrown by the callback, are logged and
            // not rethrown.
            Log.e("Error after parsing ::", "" + e.toString());
        }
    }

    /**
     * Returns null when Gson cannot map the reply, after logging the error.
     */
    private ForgotPassHeader parsing(String responce) {
        ForgotPassHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, ForgotPassHeader.class);
        } catch (Exception e) {
            Log.e("Gson Error ::", "" + e.toString());
        }
        return header;
    }
}

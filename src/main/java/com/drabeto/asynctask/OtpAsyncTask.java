/*
 * Sends the user's OTP number and member id to the server for verification and reports the parsed
 * OtpHeader through a callback. onPreExecute replaces any AlertUtils dialog with a progress
 * dialog. doInBackground posts the JSON body and parses the reply off the UI thread. onPostExecute
 * closes the dialog and passes on either the header or null.
 */
package com.drabeto.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.OtpHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpAsyncTask extends AsyncTask<String, Void, OtpHeader> {

    /**
     * Holds the raw reply of the latest run. Only doInBackground writes it.
     */
    private String response;
    Context context;

    User userHere;
    AsyncComplete<OtpHeader> callBcak;
    public OtpAsyncTask(User userHere, AsyncComplete<OtpHeader> callback, Context context) {
        this.context = context;
        this.userHere = userHere;
        callBcak = callback;
    }

    @Override
    protected OtpHeader doInBackground(String... strings) {

        GeneralMultipartRequests mRequests = new GeneralMultipartRequests("https://taxiapi.example/ws/service.php?");
        JSONObject mJson= new JSONObject();
        try {
            mJson.put("method","otp_verification");
            mJson.put("otp_no",userHere.getOtpNo());
            mJson.put("member_id",userHere.getMember_id());
            // The request is sent inside the try, so a JSONException skips sending. The reply is
            // still read below and is then likely null, which gives a null header.
            mRequests.makeJsonRequest("data",mJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = mRequests.getRecivedReponse();
        Log.e("user res ","" + response);
        return parsing(response);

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
    protected void onPostExecute(OtpHeader reslt) {
        super.onPostExecute(reslt);
        try {
            // Checking success for null first keeps equalsIgnoreCase from throwing. A header with
            // no success value is reported the same way as an unparsable reply, as null.
            if (reslt != null && reslt.getSucess() != null) {
                if (callBcak != null) {
                    AlertUtils.dismissDialog();
                    // Putting the constant first lets a null method compare as false instead of
                    // throwing.
                    if (reslt.getSucess().equalsIgnoreCase("1") && "member_login".equalsIgnoreCase(reslt.getMethod())) {
                        callBcak.onTaskComplete(reslt);
                    } else {
                        callBcak.onTaskComplete(reslt);
                    }
                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                AlertUtils.dismissDialog();
                callBcak.onTaskComplete(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }

    }

    /**
     * Unlike the sibling tasks, a parse failure is logged before null is returned, so bad replies
     * can be seen in logcat.
     */
    private OtpHeader parsing(String response) {
        OtpHeader header = null;
        try {
            Gson gson = new Gson();
            header = gson.fromJson(response, OtpHeader.class);
        } catch (Exception e) {
            Log.e("JsonConvert error::", "'" + e.toString());
        }
        return header;
    }
}

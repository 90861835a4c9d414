/*
 * Sends a DeleteCreditcard request carrying only a member id, and delivers the parsed
 * DeleteCreditcardHader to the callback. The id is read inside doInBackground, so the preference
 * lookup happens on the worker thread. A progress dialog covers the call: it is shown in
 * onPreExecute and dismissed on each path through onPostExecute. A reply that is missing or cannot
 * be parsed reaches the callback as null.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.DeleteCreditcardHader;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCreditcardAsyncTask extends AsyncTask<String, Void, DeleteCreditcardHader> {

    ProgressDialog progressDialog ;
    AsyncComplete<DeleteCreditcardHader> callback;
    Context context;
    User userHere;

    public DeleteCreditcardAsyncTask(User user,AsyncComplete<DeleteCreditcardHader> callback, Context mContext) {

        this.callback=callback;
        this.context=mContext;
        this.userHere=user;

    }

    @Override
    protected DeleteCreditcardHader doInBackground(String... params) {

        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapp.example/ws/service.php?");

        JSONObject mObject = new JSONObject();

        // If a put throws JSONException, it is printed and the request is sent without that key.
        try {

            mObject.put("method", Constant.DeleteCreditcard);
            // The member id comes from the stored login, not from the passed user
            Gson gson = new Gson();
            // Reads the JSON string saved under stored_user and maps it onto LoginData with Gson;
            // only its id is used.
            LoginData data = gson.fromJson(DataToPref.getSharedPreferanceData(context, "stored_user"), LoginData.class);

            mObject.put("member_id", data.getId());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        Locale.getDefault().getDisplayLanguage();
        multipartRequests.makeJsonRequest("data", mObject);
        String responce = multipartRequests.getRecivedReponse() ;
        Log.e("user res ",""+responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the dialog stays visible for the whole
        // request.
        AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);

    }

    @Override
    protected void onPostExecute(DeleteCreditcardHader reslt) {

        super.onPostExecute(reslt);

        try {

            if (reslt != null) {

                if (callback != null) {
                    AlertUtils.dismissDialog();

                    // Both branches hand over the same header, so the callback reads the success
                    // value itself. A null success value throws here, and the catch then only
                    // closes the dialog.
                    if (reslt.getSucess().equalsIgnoreCase("1") && reslt.getMethod().equalsIgnoreCase("driver_login1")) {
                        callback.onTaskComplete(reslt);

                    } else {
                        callback.onTaskComplete(reslt);
                    }

                } else {
                    AlertUtils.dismissDialog();
                }

            } else {
                // The dialog is closed before a null result is passed to the callback.
                AlertUtils.dismissDialog();
                callback.onTaskComplete(reslt);
            }


        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }


    }

    /**
     * Syntax errors and any other exceptions from Gson are swallowed, leaving the header null, as
     * it is for a null reply.
     */
    private DeleteCreditcardHader parsing(String responce) {
        DeleteCreditcardHader header =null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, DeleteCreditcardHader.class);
        }
        catch (JsonSyntaxException e)
        {

        }
        catch (Exception e) {

        }
        return header;
    }


}

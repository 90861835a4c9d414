/*
 * Sends a new card's member id, number, expiry date and CVV to the web service and hands the
 * parsed CardHeader to the caller's callback. onPreExecute puts up a progress dialog on the UI
 * thread. doInBackground builds the request and blocks on the reply off that thread. onPostExecute
 * takes the dialog down and delivers the result, which is null when the reply is missing or cannot
 * be parsed.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.CardHeader;
import com.drabeto.pojo.CardPojo;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewCardAsyncTask extends AsyncTask<String, Void, CardHeader> {

    ProgressDialog progressDialog ;
    AsyncComplete<CardHeader> callback;
    Context context;
    CardPojo card;
    String response;

    String  selectedImagePath;

    public AddNewCardAsyncTask(CardPojo card,AsyncComplete<CardHeader> callback, Context mContext) {

        this.callback=callback;
        this.context=mContext;
        this.card=card;

    }

    @Override
    protected CardHeader doInBackground(String... params) {

        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapp.example/ws/service.php?");

        JSONObject mObject = new JSONObject();

        // A failed put is only printed, and the request still goes out with whichever keys were
        // added before it.
        try {

            mObject.put("method", "addnewcard");
            mObject.put("member_id",card.getMember_id());
            mObject.put("cardnumber",card.getCardNumber());
            mObject.put("exp_date",card.getExpiryDate());
            mObject.put("cvv",card.getCvvNumber());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        String languageToLoad  = Locale.getDefault().getDisplayLanguage();
        Log.e("my current phone language is ","==="+languageToLoad);
        // The JSON object is passed under the field name "data", and the reply is then read back
        // from the same request object.
        multipartRequests.makeJsonRequest("data", mObject);
        String responce = multipartRequests.getRecivedReponse() ;
        Log.e("user res ",""+responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            // Any dialog AlertUtils still shows is closed first; a failure there is printed and
            // ignored, so the progress dialog below still appears.
            AlertUtils.dismissDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
        AlertUtils.showCustomProgressDialog("", context.getString(R.string.plz_wait_alert_dialog), context);

    }

    @Override
    protected void onPostExecute(CardHeader reslt) {

        super.onPostExecute(reslt);

        try {

            if (reslt != null) {

                if (callback != null) {
                    AlertUtils.dismissDialog();

                    // Both outcomes of this check deliver the same header, so the callback has to
                    // read its success value to tell the cases apart. A null success value throws
                    // here, and the catch then only dismisses the dialog.
                    if (reslt.getSucess().equalsIgnoreCase("1")) {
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
     * Gson syntax errors and other exceptions are swallowed, and Gson returns null for a null
     * reply, so the result is either a parsed header or null.
     */
    private CardHeader parsing(String responce) {
        CardHeader header =null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, CardHeader.class);
        }
        catch (JsonSyntaxException e)
        {

        }
        catch (Exception e) {

        }
        return header;
    }


}

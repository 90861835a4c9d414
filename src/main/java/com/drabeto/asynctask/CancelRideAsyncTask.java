/*
 * Cancels a trip by sending only its trip id to the web service, and delivers the parsed
 * CancelRideHeader to the callback. This task shows no progress dialog and dismisses none, so
 * onPreExecute does nothing beyond the superclass. A reply that is absent, cannot be parsed or has
 * no success value is reported to the callback as null.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.pojo.CancelRideHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelRideAsyncTask extends AsyncTask<String, Void, CancelRideHeader> {

    ProgressDialog progressDialog ;
    AsyncComplete<CancelRideHeader> callback;
    Context context;
    User userHere;

    String  selectedImagePath;

    public CancelRideAsyncTask(User user,AsyncComplete<CancelRideHeader> callback, Context mContext) {

        this.callback=callback;
        this.context=mContext;
        this.userHere=user;

    }

    @Override
    protected CancelRideHeader doInBackground(String... params) {

        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapp.example/ws/service.php?");

        JSONObject mObject = new JSONObject();

        try {

            mObject.put("method", Constant.CANCELRIDE);
            mObject.put("trip_id", userHere.getTrip_id());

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


    }

    @Override
    protected void onPostExecute(CancelRideHeader reslt) {

        super.onPostExecute(reslt);

        try {

            // A header whose success field is null is handled like a missing header, which keeps
            // the equalsIgnoreCase call below from throwing.
            if (reslt != null && reslt.getSucess() != null) {

                // If no callback is set, a header with a success value is dropped without notice.
                if (callback != null) {

                    // With the literal first, a null method compares as false instead of throwing;
                    // both branches still deliver the same header.
                    if (reslt.getSucess().equalsIgnoreCase("1") && "cancel_trip1".equalsIgnoreCase(reslt.getMethod())) {
                        callback.onTaskComplete(reslt);

                    } else {
                        callback.onTaskComplete(reslt);
                    }

                }

            } else {

                callback.onTaskComplete(null);
            }


        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Any parse failure is swallowed and yields null, and so does a null reply.
     */
    private CancelRideHeader parsing(String responce) {
        CancelRideHeader header =null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, CancelRideHeader.class);
        }
        catch (JsonSyntaxException e)
        {

        }
        catch (Exception e) {

        }
        return header;
    }


}

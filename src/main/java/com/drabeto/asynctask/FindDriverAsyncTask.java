/*
 * Asks the ride service for drivers near a point, within a distance and for a trip, and passes the
 * parsed reply to a callback. doInBackground runs on a worker thread: it reads lat, longe, km and
 * trip_id from the User, posts them as a JSON body through GeneralMultipartRequests and parses the
 * reply with Gson. onPostExecute runs on the UI thread and forwards the result. No dialog is
 * opened here, though the null-result and no-callback paths still call AlertUtils.dismissDialog.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.pojo.FindDriverHeader;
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
 * Class is for getting the Find Driver data
 * information.
 * *************************************************************************************************
 */
@SuppressWarnings("deprecation")
public class FindDriverAsyncTask extends AsyncTask<String, Void, FindDriverHeader> {

    AsyncComplete<FindDriverHeader> callback;
    Context context;
    ProgressDialog progressDialog;
    String selectedImagePath;
    User userHere;

    public FindDriverAsyncTask(User mUser, AsyncComplete<FindDriverHeader> ca,
                          Context mContext) {
        callback = ca;
        context = mContext;
        userHere = mUser;
    }

    @Override
    protected FindDriverHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://rideservice.example/ws/service.php?");


        JSONObject mObject = new JSONObject();
        try {
            // The whole User is logged before the body is built. A JSONException from any put
            // below is printed, and the request is then sent with the keys put so far.
            Log.e("user>>>>>>>>>>>>>::",""+userHere.toString());
            mObject.put("method", Constant.FINDDRIVER);
            mObject.put("lat", userHere.getLattitude());
            mObject.put("longe", userHere.getLongitude());
            // km and trip_id are sent exactly as the User holds them, with no check in this
            // method.
            mObject.put("km", userHere.getKm());
            mObject.put("trip_id", userHere.getTrip_id());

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
    }

    @Override
    protected void onPostExecute(FindDriverHeader reslt) {
        super.onPostExecute(reslt);
        try {
            if (reslt != null) {
                if (callback != null) {

                    if (reslt.getSucess().equalsIgnoreCase("1") && reslt.getMethod().equalsIgnoreCase("driver_login1")) {
                        callback.onTaskComplete(reslt);
                    } else {
                       callback.onTaskComplete(reslt);

                    }

                } else {
                    // This dismiss closes whatever dialog AlertUtils is holding, because this task
                    // opens none of its own.
                    AlertUtils.dismissDialog();
                }
            } else {
                AlertUtils.dismissDialog();
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Any Gson failure is swallowed and gives null, which reaches the callback through the else
     * branch of onPostExecute.
     */
    private FindDriverHeader parsing(String responce) {
        FindDriverHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, FindDriverHeader.class);
        } catch (JsonSyntaxException e) {

        } catch (Exception e) {
        }
        return header;
    }

}

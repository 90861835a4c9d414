/*
 * Asks the server to create a trip from the user's pickup and dropoff details, car type and fare,
 * and reports the parsed RequestRideHeader through a callback. Most fields come from the User
 * given to the constructor. The ride type and scheduled date are read from shared preferences
 * through the stored context. onPreExecute shows a progress dialog. doInBackground builds and
 * sends the JSON body and parses the reply. onPostExecute closes the dialog and calls back with
 * the header or null.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.RequestRideHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRideAsyncTask extends AsyncTask<String, Void, RequestRideHeader> {

    ProgressDialog progressDialog;
    String selectedImagePath;
    AsyncComplete<RequestRideHeader> callback;
    Context context;
    User userHere;

    public RequestRideAsyncTask(User user, AsyncComplete<RequestRideHeader> callback, Context mContext) {
        this.callback = callback;
        this.context = mContext;
        userHere = user;
    }

    @Override
    protected RequestRideHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://taxiapi.example/ws/service.php?");
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("method", "request_trip");
            mObject.put("member_id", userHere.getMember_id());
            mObject.put("car_type_id", userHere.getCar_type_id());
            // These start empty, so if encoding fails, empty strings are sent instead of the raw
            // addresses.
            String pickupAddress = "";
            String dropoffAddress = "";
            try {
                // Addresses are URL-encoded as UTF-8 even though they travel inside JSON, so the
                // server receives the encoded form. For example, "Main St, 5" is sent as
                // "Main+St%2C+5".
                pickupAddress = URLEncoder.encode(userHere.getPickup_address(), "utf-8");
                dropoffAddress = URLEncoder.encode(userHere.getDropoff_address(),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mObject.put("pickup_address", pickupAddress);
            mObject.put("dropoff_address", dropoffAddress);
            // Coordinates are passed exactly as the User getters return them, with no formatting
            // or rounding.
            mObject.put("pickup_lattitude", userHere.getPickup_lattitude());
            mObject.put("pickup_longitude", userHere.getPickup_longitude());
            mObject.put("dropoff_lattitude", userHere.getDropoff_lattitude());
            mObject.put("dropoff_longitude", userHere.getDropoff_longitude());
            mObject.put("distance", userHere.getDistance());
            // totalamount and distance are computed elsewhere and only copied from the User here.
            mObject.put("totalamount", userHere.getTotalamount());
            // The User's car_fair value is sent under the key base_fare.
            mObject.put("base_fare", userHere.getCar_fair());
            // ride_type and later_trip_date come from preferences, not from the User. They carry
            // whatever was last saved under the RIDESTATUS and DATEANDTIMERIDELATER keys.
            mObject.put("ride_type", DataToPref.getSharedPreferanceData(context,Constant.RIDESTATUS));
            mObject.put("later_trip_date",DataToPref.getSharedPreferanceData(context,Constant.DATEANDTIMERIDELATER));
            // The whole User is logged through toString() before sending, which helps when
            // checking which fields were set.
            Log.e("user here",""+userHere.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Locale.getDefault().getDisplayLanguage();
        multipartRequests.makeJsonRequest("data", mObject);

        // A null or empty reply gives a null header from parsing.
        String responce = multipartRequests.getRecivedReponse();
        Log.e("user res ", "" + responce);
        return parsing(responce);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Closes any earlier AlertUtils dialog so only the loading dialog shows. Failures are
            // printed and ignored.
            AlertUtils.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);
    }

    @Override
    protected void onPostExecute(RequestRideHeader reslt) {
        super.onPostExecute(reslt);
        try {
            // Checking success for null first means only a header that has a success value takes
            // the callback branch. Anything else is reported as null.
            if (reslt != null && reslt.getSucess() != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();
                    // The constant-first comparison keeps a null method from throwing. Both
                    // outcomes pass the header to the callback.
                    if (reslt.getSucess().equalsIgnoreCase("1")
                            && "driver_login1".equalsIgnoreCase(reslt.getMethod())) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);
                    }
                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                AlertUtils.dismissDialog();
                callback.onTaskComplete(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }
    }

    /**
     * Swallows every parse exception and returns null in its place.
     */
    private RequestRideHeader parsing(String responce) {
        RequestRideHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, RequestRideHeader.class);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return header;
    }
}

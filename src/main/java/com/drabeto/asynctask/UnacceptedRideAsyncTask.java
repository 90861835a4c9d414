/*
 * Runs the unaccept-ride request for one trip on a background thread and hands the parsed reply to
 * the caller's callback on the UI thread. doInBackground builds a JSON object holding the method
 * constant and the user's trip id. It passes that object under the key "data" through
 * GeneralMultipartRequests, reads the reply text back and parses it with Gson. onPreExecute shows
 * a progress dialog before the work starts, and onPostExecute dismisses it before the callback
 * runs.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.UnacceptedRideHader;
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

public class UnacceptedRideAsyncTask extends AsyncTask<String, Void, UnacceptedRideHader> {

  /**
   * Receives either the parsed header or null; it is read on the UI thread in onPostExecute.
   */
  AsyncComplete<UnacceptedRideHader> callback;
  Context context;

  ProgressDialog progressDialog;
  String selectedImagePath;


  /**
   * Only the trip id is read from this user, when the request body is built.
   */
  User user;

  public UnacceptedRideAsyncTask(User user, AsyncComplete<UnacceptedRideHader> callback, Context mContext) {
    this.callback = callback;
    this.context = mContext;
    this.user = user;
  }

  @Override
  protected UnacceptedRideHader doInBackground(String... params) {
    GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://cabservice.example/ws/service.php?");
    JSONObject mObject = new JSONObject();
    try {
      // The method name tells the shared endpoint which operation to run; the trip id selects the
      // ride.
      mObject.put("method", Constant.UNACCEPRIDE);
      mObject.put("trip_id", user.getTrip_id());
      Log.e("this is from go home ws :;", user.getTrip_id() + "");

    } catch (JSONException e) {
      e.printStackTrace();
    }

    Locale.getDefault().getDisplayLanguage();
    // The reply is read with getRecivedReponse just after this call, so the two calls must stay in
    // this order.
    multipartRequests.makeJsonRequest("data", mObject);
    String responce = multipartRequests.getRecivedReponse();
    Log.e("user res ", "" + responce);
    // A null, empty or malformed reply comes back as null from parsing rather than as an
    // exception.
    return parsing(responce);
  }


  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    try {
      // Any exception from closing an earlier dialog is only logged, so the progress dialog below
      // still appears.
      AlertUtils.dismissDialog();
    } catch (Exception e) {
      e.printStackTrace();
    }
    AlertUtils.showCustomProgressDialog("Loading", context.getString(R.string.plz_wait_alert_dialog), context);
  }

  @Override
  protected void onPostExecute(UnacceptedRideHader reslt) {
    super.onPostExecute(reslt);
    try {
      // A null header or one with no success flag takes the else branch, and the callback then
      // gets null.
      if (reslt != null && reslt.getSucess() != null) {


        if (callback != null) {
          AlertUtils.dismissDialog();
          // Both branches pass the same result on, so the caller must check the success flag and
          // method itself.
          if (reslt.getSucess().equalsIgnoreCase("1") && "driver_login1".equalsIgnoreCase(reslt.getMethod())) {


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

  ;


  /**
   * Gson returns null for a null or empty string, and every parse exception is swallowed, so any
   * failure yields null.
   */
  private UnacceptedRideHader parsing(String responce) {
    UnacceptedRideHader hader = null;
    try {
      Gson mGson = new Gson();

      hader = mGson.fromJson(responce, UnacceptedRideHader.class);
    } catch (JsonSyntaxException e) {
    } catch (Exception e) {
    }
    return hader;
  }
}

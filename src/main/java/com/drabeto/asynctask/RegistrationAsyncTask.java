/*
 * Signs a user up by posting their fields as multipart parameters, with an optional profile image
 * file. doInBackground turns the User into a string map and sets it on the request helper. It then
 * picks a multipart call with or without a file, depending on the image path, and parses the
 * reply. The surrounding dialog and callback handling matches the other tasks: a progress dialog
 * before, then dismissal and callback on the UI thread.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.RegistrationHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class RegistrationAsyncTask extends AsyncTask<String, Void, RegistrationHeader> {


    ProgressDialog progressDialog;
    String selectedImagePath;
    AsyncComplete<RegistrationHeader> callback;
    Context context;
    User mUser;
    /**
     * Holds the raw server reply of the latest run.
     */
    String response;

    public RegistrationAsyncTask(User mUser, AsyncComplete<RegistrationHeader> callback, Context mContext) {
        this.callback = callback;
        this.context = mContext;
        this.mUser = mUser;
    }

    @Override
    protected RegistrationHeader doInBackground(String... params) {
        // This task posts to a separate signup endpoint instead of the service endpoint that the
        // other tasks use.
        GeneralMultipartRequests mRequests = new GeneralMultipartRequests("https://taxiapi.example/ws/signup.php?");


        Map<String, String> mHashMap = mUser.toHashMap();
        mRequests.setPostParam(mHashMap);

        String path = "";
        // A fresh map is built and profile_image is taken out of it before it is set. This way the
        // text parameters do not carry the image path, and the path goes to the multipart call as
        // a file instead.
        mHashMap = mUser.toHashMap();
        if (mHashMap.containsKey("profile_image"))
            mHashMap.remove("profile_image");
        mRequests.setPostParam(mHashMap);
        if (mUser.getProfileImage() != null)
            path = mUser.getProfileImage();

        // Both a null path and an empty path send the request with no file. For example, a profile
        // image of "" leaves path as "", so the first branch runs.
        if (path == null || path.equals("")) {


            mRequests.makeMultipartRequest(false, "", "");
            response = mRequests.getRecivedReponse();
            Log.e("user res ", "" + response);
            return parsing(response);
        } else {
            // The file is attached under the field name profile_image, using the local path taken
            // from the User.
            mRequests.makeMultipartRequest(true, "profile_image", path);
            response = mRequests.getRecivedReponse();
            Log.e("user res ", "" + response);
            return parsing(response);
        }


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
    protected void onPostExecute(RegistrationHeader reslt) {
        super.onPostExecute(reslt);
        try {
            if (reslt != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();
                    // Both branches pass the header on, so the caller decides what success means.
                    // A null success field throws, and the catch closes the dialog without calling
                    // back.
                    if (reslt.getSucess().equalsIgnoreCase("1") && reslt.getMethod().equalsIgnoreCase("driver_login1")) {
                        callback.onTaskComplete(reslt);
                    } else {
                        callback.onTaskComplete(reslt);
                    }
                } else {
                    AlertUtils.dismissDialog();
                }
            } else {
                AlertUtils.dismissDialog();
                // When parsing fails, the callback receives null.
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();
        }

    }

    /**
     * Returns null for a null, empty or malformed reply, because all exceptions are swallowed.
     */
    private RegistrationHeader parsing(String responce) {
        RegistrationHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, RegistrationHeader.class);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return header;
    }
}

/*
 * Uploads a member's edited profile as a multipart form and returns the parsed reply to a
 * callback. When a path is set, the profile image goes as a file part. The User's fields become
 * the form's text parameters through toHashMap. doInBackground uses the image path to choose
 * between a plain multipart request and one that carries a file. A please-wait dialog opened in
 * onPreExecute is closed in onPostExecute before the callback runs.
 */
package com.drabeto.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.R;
import com.drabeto.pojo.EditProfileHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.GeneralMultipartRequests;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * ************************************************************************************************
 * Class is for getting the Edit Profile data
 * information.
 * *************************************************************************************************
 */
@SuppressWarnings("deprecation")
public class EditProfileAsyncTask extends AsyncTask<String, Void, EditProfileHeader> {

    AsyncComplete<EditProfileHeader> callback;
    String response;
    Context context;
    ProgressDialog progressDialog;
    String selectedImagePath;
    User mUser;

    public EditProfileAsyncTask(User user, AsyncComplete<EditProfileHeader> ca, Context mContext) {
        callback = ca;
        context = mContext;
        mUser = user;
    }

    @Override
    protected EditProfileHeader doInBackground(String... params) {
        GeneralMultipartRequests multipartRequests = new GeneralMultipartRequests("https://rideservice.example/ws/edit_profile.php?");
        Map<String, String> mMap = mUser.toHashMap();
        multipartRequests.setPostParam(mMap);
        String filePath = "";

        // The map handed to setPostParam last has profile_image removed, so that name is carried
        // only by the file part below and not also as a text field.
        mMap = mUser.toHashMap();
        if (mMap.containsKey("profile_image")) {
            mMap.remove("profile_image");
        }
        multipartRequests.setPostParam(mMap);

        // A null image path leaves filePath as the empty string.
        if (mUser.getProfileImage() != null) {
            filePath = mUser.getProfileImage();
        }
        // Example: if getProfileImage returns null or an empty string, the request is sent with no
        // file and an empty field name and path. A path such as /sdcard/p.jpg instead goes as the
        // profile_image file part.
        if (filePath == null || filePath.equals("")) {
            multipartRequests.makeMultipartRequest(false, "", "");
            response = multipartRequests.getRecivedReponse();
            Log.e("user res ", "" + response);
            return parsing(response);
        } else {
            multipartRequests.makeMultipartRequest(true, "profile_image", filePath);
            response = multipartRequests.getRecivedReponse();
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
        // The dialog opened here is closed in every branch of onPostExecute, including the catch.
        AlertUtils.showCustomProgressDialog("", context.getString(R.string.plz_wait_alert_dialog), context);

    }

    @Override
    protected void onPostExecute(EditProfileHeader reslt) {
        super.onPostExecute(reslt);
        try {
            if (reslt != null) {
                if (callback != null) {
                    AlertUtils.dismissDialog();

                    // The callback gets the header whatever its success and method values are; the
                    // caller decides what they mean.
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
                callback.onTaskComplete(reslt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.dismissDialog();

        }
    }

    /**
     * Returns null for a null, empty or malformed reply, which onPostExecute forwards to the
     * callback after closing the dialog.
     */
    private EditProfileHeader parsing(String responce) {
        EditProfileHeader header = null;
        try {
            Gson mGson = new Gson();
            header = mGson.fromJson(responce, EditProfileHeader.class);
        } catch (JsonSyntaxException e) {

        } catch (Exception e) {
        }
        return header;
    }

}

/*
 * Requests an access token from a PayPal endpoint using the client id and secret from Constant.
 * The raw reply body is handed to a callback wrapped in an AthId. All of the work happens in
 * doInBackground: it posts a form-encoded body and reads the whole response entity as a string. It
 * then calls the callback there, on the worker thread, before returning the same string as the
 * task result.
 */
package com.drabeto.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.AthId;
import com.drabeto.utils.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * ************************************************************************************************
 * Class is for getting the PayPal access token.
 * *************************************************************************************************
 */
@SuppressWarnings("deprecation")
public class GetAccesTokenAsyncTask extends AsyncTask<String, Void, String> {
    AsyncComplete<AthId> callBack;

    public GetAccesTokenAsyncTask(AsyncComplete<AthId>callBack) {
        this.callBack=callBack;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest = new HttpPost(
               "https://devtools-paypal.com/getAuthToken");

        // These headers ask for a JSON reply in US English.
        postRequest.addHeader("Accept", "application/json");
        postRequest.addHeader("Accept-Language", "en_US");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("clientId", Constant.CLENTID));
        nameValuePairs.add(new BasicNameValuePair("secret", Constant.SECRET));

        // Stays a single quote when the request throws IOException. That value is then returned
        // and the callback gets null.
        String resulty = "'";
        try {
            // UrlEncodedFormEntity can throw UnsupportedEncodingException, a subtype of
            // IOException, so an encoding failure also lands in the catch below.
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(postRequest);

            HttpEntity entity = response.getEntity();
            resulty = EntityUtils.toString(entity);
            Log.e("this is banner Code", "  :token received");
            AthId mAthToken=new AthId();
            // setToken receives the whole response body as returned, not a value extracted from
            // it.
            mAthToken.setToken(resulty);
            // This runs on the background thread, so a callback that touches views must post its
            // work back to the UI thread itself.
            callBack.onTaskComplete(mAthToken);
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onTaskComplete(null);
        }
        return resulty;
    }
}

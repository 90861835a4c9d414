/*
 * Looks up a PayPal sandbox payment by its id with an authorized GET request and extracts the sale
 * id of the payment's first transaction, delivering it as a TransectionId through the callback.
 * The callback is invoked inside doInBackground, so it runs on the worker thread, not the UI
 * thread. The raw response string is the task result. IO or JSON failures deliver null to the
 * callback.
 */
package com.drabeto.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.PaymentData;
import com.drabeto.utils.TransectionId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTransectionIdAsyncTask extends AsyncTask<String, Void, String> {
    AsyncComplete<TransectionId> callBack;
    public GetTransectionIdAsyncTask(AsyncComplete<TransectionId>callBack,PaymentData data){
        this.data=data;
        this.callBack=callBack;
    }
    PaymentData data;
    @Override
    protected String doInBackground(String... strings) {
        HttpClient client = new DefaultHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payer_id", data.getPaymentId());
            new StringEntity(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The payment id from PaymentData forms the last path segment, and getAuthorization
        // supplies the Authorization header value as is.
        HttpGet get = new HttpGet("https://api.sandbox.paypal.com/v1/payments/payment/"+ data.getPaymentId());
        get.addHeader("Accept", "application/json");
        get.addHeader("Authorization", data.getAuthorization());
        Log.e("Autenatication key::",""+get.getURI().toString());
        String resulty = "'";
        try {
            // A network failure throws IOException here, so resulty keeps its initial value and
            // becomes the task result.
            HttpResponse response = client.execute(get);

            HttpEntity entity = response.getEntity();

            resulty = EntityUtils.toString(entity);

            Log.e("this is sfrom trancection id ws ", "" + resulty);
            Log.e("this is banner Code", "  :" + resulty);
            TransectionId id=new TransectionId();
            // Sale id of the first related resource of the first transaction
            id.setTrasId(new JSONObject(resulty).getJSONArray("transactions").getJSONObject(0).getJSONArray("related_resources").getJSONObject(0).getJSONObject("sale").getString("id"));
            Log.e("this is final id from ws",""+id.getTrasId());
            // Missing keys or empty arrays along the path make the JSON calls throw JSONException,
            // and the callback then gets null instead.
            callBack.onTaskComplete(id);

        } catch (IOException e) {
            e.printStackTrace();
            callBack.onTaskComplete(null);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onTaskComplete(null);
        }
        return resulty;
    }
}

/*
 * Sends one POST to a fixed URL and keeps the reply body as a string. makeJsonRequest sends a
 * single url-encoded form field whose value is JSON text; makeMultipartRequest builds a
 * multipart/form-data body in memory from the params set with setPostParam plus an optional file.
 * Both hand the finished bytes to post, which writes them with a fixed length and reads the reply
 * only for statuses below 400, leaving recivedReponse null otherwise or after an IOException. The
 * calls block, so they belong off the main thread, and getRecivedReponse is read after a request
 * returns.
 */
package com.drabeto.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POSTs to one URL, either a JSON object as a form field or form fields with an optional file as
 * multipart/form-data. Call from a background thread; the reply body is kept for
 * getRecivedReponse().
 */
public class GeneralMultipartRequests {
    /**
     * Multipart framing needs CRLF line endings between headers, the blank line and the content.
     */
    private static final String CRLF = "\r\n";
    String url;
    /**
     * Starts empty, so a multipart request without setPostParam holds only the file part, if any,
     * and the closing boundary.
     */
    Map<String, String> postParams = new HashMap<>();
    String recivedReponse;

    public GeneralMultipartRequests(String url) {
        this.url = url;
    }

    /**
     * Keeps the given map itself, so later changes to it show up in the next multipart request.
     */
    public void setPostParam(Map<String, String> params) {
        postParams = params;
    }

    /**
     * Sends json as the form field key, url-encoded.
     */
    public void makeJsonRequest(String key, JSONObject json) {
        try {
            // E.g. key data and {"a":1} give data=%7B%22a%22%3A1%7D.
            byte[] body = (key + "=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8");
            post("application/x-www-form-urlencoded", body);
        } catch (IOException e) {
            Log.e("GeneralMultipartRequests", "" + e);
            recivedReponse = null;
        }
    }

    /**
     * Sends the post params and, when withFile is true, the file at path under fileKey.
     */
    public void makeMultipartRequest(boolean withFile, String fileKey, String path) {
        // A random UUID boundary is unlikely to occur inside a field value or the file bytes.
        String boundary = "----" + UUID.randomUUID();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, String> param : postParams.entrySet()) {
                body.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + CRLF
                        + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF + param.getValue() + CRLF).getBytes("UTF-8"));
            }
            if (withFile) {
                File file = new File(path);
                body.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                        + file.getName() + "\"" + CRLF + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
                // The whole file is copied into the in-memory body, so its size sets both memory
                // use and the fixed length sent.
                InputStream in = new FileInputStream(file);
                copy(in, body);
                in.close();
                body.write(CRLF.getBytes("UTF-8"));
            }
            // The final boundary ends with -- to mark the end of the body.
            body.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
            post("multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (IOException e) {
            Log.e("GeneralMultipartRequests", "" + e);
            recivedReponse = null;
        }
    }

    public String getRecivedReponse() {
        return recivedReponse;
    }

    private void post(String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        // Fixed-length streaming sends a Content-Length of the body size instead of buffering or
        // chunking.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        // Cleared before the status check, so an error reply leaves null rather than an earlier
        // reply.
        recivedReponse = null;
        // HttpURLConnection.getInputStream throws for 400 and above, so only success and redirect
        // statuses are read.
        if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            copy(in, reply);
            in.close();
            recivedReponse = reply.toString("UTF-8");
        }
        connection.disconnect();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}

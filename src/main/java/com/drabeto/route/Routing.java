/*
 * Fetches a route between an origin and a destination on a background thread and reports it to
 * listeners. onPreExecute tells every registered listener the request started; doInBackground
 * downloads the directions JSON, takes the first route's overview polyline and decodes it into
 * points; onPostExecute, back on the UI thread, hands each listener either a PolylineOptions of
 * those points with the Route, or a failure when the result is null. Listeners must be registered
 * before execute(), as the start callback runs at once.
 */
package com.drabeto.route;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a route between two points from Google's directions service and hands its line to the
 * registered listeners.
 */
public class Routing extends AsyncTask<LatLng, Void, Route> {

    /**
     * Each constant carries the text sent as the mode query value; only driving is defined.
     */
    public enum TravelMode {
        DRIVING("driving");

        final String mode;

        TravelMode(String mode) {
            this.mode = mode;
        }
    }

    private final TravelMode travelMode;
    private final List<RoutingListener> listeners = new ArrayList<>();

    public Routing(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    public void registerListener(RoutingListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onPreExecute() {
        for (RoutingListener listener : listeners) {
            listener.onRoutingStart();
        }
    }

    @Override
    protected Route doInBackground(LatLng... points) {
        try {
            // points[0] is the origin and points[1] the destination; passing fewer than two
            // throws, which the catch below turns into a null result and so a failure.
            URL url = new URL("http://maps.googleapis.com/maps/api/directions/json?origin=" + points[0].latitude + ","
                    + points[0].longitude + "&destination=" + points[1].latitude + "," + points[1].longitude
                    + "&sensor=false&mode=" + travelMode.mode);
            StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                sb.append(line);
            }
            in.close();
            JSONObject json = new JSONObject(sb.toString());
            // Any status but OK yields null, so listeners get onRoutingFailure.
            if (!json.getString("status").equals("OK")) {
                return null;
            }
            // Only the first of the returned routes is used.
            JSONObject route = json.getJSONArray("routes").getJSONObject(0);
            return new Route(decode(route.getJSONObject("overview_polyline").getString("points")));
        } catch (Exception e) {
            Log.e("Routing", "" + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Route route) {
        for (RoutingListener listener : listeners) {
            if (route == null) {
                listener.onRoutingFailure();
            } else {
                listener.onRoutingSuccess(new PolylineOptions().addAll(route.points), route);
            }
        }
    }

    /**
     * Decodes Google's encoded polyline: per point, the latitude then the longitude change in
     * 1e-5 degrees, zig-zag signed, in 5-bit chunks offset by 63.
     */
    static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int i = 0; i < 2; i++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: an odd result is negative, e.g. 3 gives ~1 = -2, while 4 gives
                // 2.
                delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Deltas accumulate, so each point is relative to the one before; e.g. deltas of
            // 3850000 then -150000 give latitudes 38.5 and 37.0.
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}

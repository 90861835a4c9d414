/*
 * Lets the rider choose a pickup and a drop-off on a map and saves both for the next screen. Once
 * the activity is ready it puts a fresh map fragment into the map2 slot and marks the device's
 * last known position as the pickup. From then on, each tap on the map moves the single drop-off
 * marker. The coordinates live in fields that outlast the view, so a map rebuilt on return redraws
 * the kept drop-off. Continue checks the pickup, writes both places to preferences as JSON, then
 * passes the button id to the listener from getCliked.
 */
package com.drabeto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabeto.R;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.locationFinder.GPSTracker;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.MarkerData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * Pickup and drop-off for a ride now or later: the pickup is the current place, the drop-off a tap
 * on the map. Continue stores both under "user_pickup" and "user_dropoff" for the fare calculator.
 */
public class RideNow extends BaseFragment {
    /**
     * Filled by findViewById in onCreateView and null until it has run.
     */
    TextView txt_common_header;
    EditText et_pickup;
    EditText et_dropoff;
    Button btn_continue;

    /**
     * Read from the embedded map fragment in onActivityCreated; every marker and the tap listener
     * go through it.
     */
    private GoogleMap map;
    /**
     * Stays null when no fix was found, and onContinue then refuses to go on.
     */
    private LatLng pickupLatLng;
    private LatLng dropoffLatLng;
    /**
     * Only one drop-off marker is kept on the map, and a new tap removes this one first.
     */
    private Marker dropoffMarker;
    /**
     * Holds the text the last tap wrote into the drop-off box. The next tap compares against it to
     * tell an auto-filled name from one the rider typed.
     */
    private String tappedDropoffText = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ride_now_frag, null);
        ButterKnife.inject(this, view);
        txt_common_header = (TextView) view.findViewById(R.id.txt_common_header);
        et_pickup = (EditText) view.findViewById(R.id.et_pickup);
        et_dropoff = (EditText) view.findViewById(R.id.et_dropoff);
        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        txt_common_header.setText("RIDE NOW");
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new map fragment is built on each call, so every rebuilt view gets its own map with no
        // markers yet.
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map2, mapFragment);
        // commitNow applies the replace at once instead of queueing it, so the map fragment is in
        // place when its map is read just below.
        fragmentTransaction.commitNow();
        map = mapFragment.getMap();

        // Reads the last known fix once; nothing here tracks later movement.
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation()) {
            pickupLatLng = new LatLng(gpsTracker.latitude, gpsTracker.longitude);
            // The pickup is named by its coordinates until the rider types an address.
            et_pickup.setText(named(pickupLatLng));
            map.addMarker(new MarkerOptions().position(pickupLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)).title(getString(R.string.pick_up)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupLatLng, 15));
        } else {
            // Without a fix, pickupLatLng stays null and no pickup marker is drawn. The map still
            // takes taps for the drop-off.
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.location_not_avail), null);
        }
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Each tap replaces the drop-off point, so only the latest tap counts.
                dropoffLatLng = latLng;
                if (dropoffMarker != null) {
                    dropoffMarker.remove();
                }
                addDropoffMarker();
                // Without a typed address the drop-off is named by its coordinates; a name an
                // earlier tap gave follows the marker.
                String typed = et_dropoff.getText().toString().trim();
                // Example: a first tap at 12.345678, 98.765432 on an empty box writes "12.34568,
                // 98.76543". A second tap replaces that text because it still equals
                // tappedDropoffText. If the rider typed an address in between, the box is left as
                // typed.
                if (typed.equals("") || typed.equals(tappedDropoffText)) {
                    tappedDropoffText = named(latLng);
                    et_dropoff.setText(tappedDropoffText);
                }
            }
        });
        // Back from the fare screen: the kept drop-off is marked on the new map.
        if (dropoffLatLng != null) {
            // dropoffLatLng survives from an earlier view, but the old marker belonged to the old
            // map, so the marker is added again here.
            addDropoffMarker();
        }
    }

    /** A place without a typed address is named by its coordinates. */
    private static String named(LatLng latLng) {
        // Five decimals under Locale.US give a dot as the decimal mark on any device; 12.3456789
        // becomes 12.34568.
        return String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
    }

    private void addDropoffMarker() {
        // Callers remove any drop-off marker already on this map before calling, so only one shows
        // at a time.
        dropoffMarker = map.addMarker(new MarkerOptions().position(dropoffLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green)).title(getString(R.string.drop_off)));
    }

    void onContinue() {
        // The box text is checked before the coordinates. A rider who has a fix but cleared the
        // box gets the address prompt; a rider with typed text but no fix gets the no-location
        // alert.
        if (et_pickup.getText().toString().trim().equals("")) {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.plz_enter_pickup_address), null);
        } else if (pickupLatLng == null) {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.location_not_avail), null);
        } else {
            Gson gson = new Gson();
            MarkerData pickup = new MarkerData();
            pickup.setLatLng(pickupLatLng);
            pickup.setAddress(et_pickup.getText().toString().trim());
            pickup.setIcon(R.drawable.pin_red);
            pickup.setType("PICK UP");
            // Saved through Gson under user_pickup, with the red pin and the PICK UP type stored
            // alongside the place.
            DataToPref.setSharedPreferanceData(getActivity(), "user_pickup", gson.toJson(pickup, MarkerData.class));
            // Stays empty when no point was tapped, so any earlier value under user_dropoff is
            // overwritten rather than kept.
            String dropoff = "";
            if (dropoffLatLng != null) {
                MarkerData markerDropoff = new MarkerData();
                markerDropoff.setLatLng(dropoffLatLng);
                // The saved address is whatever the box holds: typed text or the coordinate name
                // from the last tap.
                markerDropoff.setAddress(et_dropoff.getText().toString().trim());
                markerDropoff.setIcon(R.drawable.pin_green);
                markerDropoff.setType("DROP OFF");
                dropoff = gson.toJson(markerDropoff, MarkerData.class);
            }
            DataToPref.setSharedPreferanceData(getActivity(), "user_dropoff", dropoff);
            // Both preferences are written before the host is told, so the next screen reads the
            // new values.
            getCliked().onViewCliked(R.id.btn_continue);
        }
    }
}

/*
 * Shows a ride in progress on a map and lets the rider cancel it. onCreateView sets the in-ride
 * preference and reads the stored trip. onActivityCreated adds a child map fragment and, 500 ms
 * later, setMap reads the device location, fetches the trip details, writes pickup, drop-off, trip
 * and driver data back to preferences, and draws markers, a driving route and a camera fit. While
 * the fragment is resumed, a location service runs and its broadcasts move the driver marker.
 * Cancelling goes through a confirmation dialog to a server request that clears the in-ride
 * preference on success, and a PayPal payment result can lead to the same request.
 */
package com.drabeto.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drabeto.R;
import com.drabeto.asynctask.CancelRideAsyncTask;
import com.drabeto.asynctask.GetTransectionIdAsyncTask;
import com.drabeto.asynctask.TripDtailsAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.locationFinder.GPSTracker;
import com.drabeto.pojo.CancelRideHeader;
import com.drabeto.pojo.DriverDetailsData;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.TripData;
import com.drabeto.pojo.TripDetailsData;
import com.drabeto.pojo.TripDetailsHeader;
import com.drabeto.pojo.User;
import com.drabeto.route.Route;
import com.drabeto.route.Routing;
import com.drabeto.route.RoutingListener;
import com.drabeto.service.DriverLocationService;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.AthId;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.MarkerData;
import com.drabeto.utils.NetworkUtil;
import com.drabeto.utils.PaymentData;
import com.drabeto.utils.SquareTransform;
import com.drabeto.utils.TransectionId;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.logging.LogRecord;

import org.json.JSONException;

/**
 * Implements RoutingListener so that the route requested in setMap is drawn by onRoutingSuccess;
 * the other two routing callbacks do nothing.
 */
public class TrackRideFrag extends BaseFragment implements RoutingListener {
    /**
     * Set by the generated view injector, so ButterKnife.inject in onCreateView must run before
     * this field is used.
     */
    @InjectView(R.id.txt_common_header)
    TextView txt_common_header;

    /**
     * Looked up by hand from the same button the injector wires to cancelOrder. It is kept so that
     * onCreateView and hideButton can hide it once the Constant.CLASELSTATUS preference is
     * non-empty.
     */
    public Button btn_cancel;

    /**
     * markerDriver is replaced, not moved, each time the driver's position changes, and the
     * receiver below does nothing until setMap has created it.
     */
    public Marker pickupmarker, markerDriver, dropoffMarker;
    /**
     * Device location taken from getLatLong in setMap and included in the camera bounds together
     * with the trip points.
     */
    private LatLng latLng;
    private GoogleMap map;
    private Location mLastLocation;
    /**
     * Empty strings mean no location has been read yet; setMap skips all map work while the
     * longitude is still empty.
     */
    private String stringLatitude = "", stringLongitude = "";
    private GoogleApiClient mGoogleApiClient;


    /**
     * markerDataDropOff is read back from preferences in setMap and is null when the trip has no
     * drop-off.
     */
    private MarkerData markerDataDropOff, markerDataPickup;
    /**
     * Driver position parsed from the trip details response; it is one of the points the camera
     * must show.
     */
    LatLng latLngDriver;
    AthId accessToken;
    private LogRecord pDialog;
    private String TAG = "this is from cancel order";


    //-------peypal----------

    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;
    private static final String CONFIG_CLIENT_ID = Constant.CLENTID;
    /**
     * Request code that onActivityResult matches to recognise a result from the PayPal payment
     * activity.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Trip read from the "user_trip" preference in onCreateView. Its trip id is what both the
     * details request and the cancel request send. setMap rewrites that preference but not this
     * field.
     */
    private TripData tripData;
    /**
     * Must be true, with the progress dialog still showing, for the 20-second payment watchdog in
     * onActivityResult to report PayPal as unreachable.
     */
    private boolean flag = false;

    /**
     * Sandbox PayPal configuration shared by all instances, using the client id from Constant.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID)
            .merchantPrivacyPolicyUri(
                    Uri.parse("https://www.example.com/privacy"))
            .merchantUserAgreementUri(Uri.parse("https://www.example.com/legal"));
    /**
     * Receives driver positions as "lat" and "lon" string extras, under the action registered in
     * onResume, and redraws the driver marker. Nothing changes until setMap has placed the first
     * driver marker, or when either string is empty.
     */
    public BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(context!=null && broadcastReceiver!=null) {
               Log.e("in Receiver==>", "Yes");
                String lat = intent.getStringExtra("lat");
                String lon = intent.getStringExtra("lon");
              Log.e("data==>", "data" + lat + "  " + lon);
                if(markerDriver!=null && markerDriver!=null && !lat.equalsIgnoreCase("") && !lon.equalsIgnoreCase("")) {
                    markerDriver.remove();
                    // The marker is removed and added anew at the parsed position; for example
                    // "12.97" and "77.59" become LatLng(12.97, 77.59). showInfoWindow then reopens
                    // the driver's custom window from the adapter set in setMap.
                    markerDriver = map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_driver)));
                    markerDriver.showInfoWindow();
                }
            }
        }
    };
    /**
     * Kept so that onPause stops the same service that onResume started.
     */
    private Intent intentService;
    private Intent intentBroadcast;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.track_ride_frag, null);
        // Must run before txt_common_header is touched, because the injector is what sets it; it
        // also wires the cancel button's click.
        ButterKnife.inject(this, view);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel_ride);

        txt_common_header.setText("TRACK RIDE");
        // Marks the user as in a ride. Within this class, only a successful cancel in
        // sendTripIdToWeb clears the mark.
        DataToPref.setSharedPreferanceData(getActivity(), Constant.ISINRIDE, "true");

       Gson gson = new Gson();
        String stringTripData = DataToPref.getSharedPreferanceData(getActivity(), "user_trip");
        // The trip id read here is used by both the trip details request and the cancel request.
        tripData = gson.fromJson(stringTripData, TripData.class);

        String tripstatus=DataToPref.getSharedPreferanceData(getActivity(),Constant.CLASELSTATUS);
        // A non-empty status hides the cancel button, so a trip in that state cannot be cancelled
        // from this screen; hideButton repeats the same test later.
        if(!tripstatus.equalsIgnoreCase("")){
            btn_cancel.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String strLoginData = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
        Gson mGson = new Gson();
        LoginData data = mGson.fromJson(strLoginData, LoginData.class);

        // A new map fragment is created each time the activity is created and placed into the
        // R.id.map3 container of this fragment's layout.
        final SupportMapFragment mapFragment = new SupportMapFragment();

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map3, mapFragment);
        fragmentTransaction.addToBackStack(SupportMapFragment.class.getName());
        fragmentTransaction.commit();

        // commit only schedules the transaction, so setMap is posted 500 ms later to give the map
        // fragment time to attach before getMap is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMap(mapFragment);
            }
        }, 500);

    }

    /**
     * Drives the whole screen. It reads the location and, only if one was found, sets up the map,
     * checks that a pickup was stored earlier, and then requests the trip details. The callback
     * for that request rebuilds the stored trip data and draws everything. Nothing is drawn when
     * no location is available.
     */
    private void setMap(SupportMapFragment mapFragment) {
        getLatLong();

        if (!stringLongitude.equalsIgnoreCase("") && !stringLongitude.equalsIgnoreCase("")) {
            latLng =
                    new LatLng(Double.parseDouble(stringLatitude), Double
                            .parseDouble(stringLongitude));
            // All later drawing, including the receiver's marker updates, goes through this map
            // field.
            map = mapFragment.getMap();
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);


            // Trip details are requested only when a pickup was already stored earlier; without
            // one, only an error alert is shown. The callback then overwrites the stored pickup
            // with the server's pickup.
            if (DataToPref.getSharedPreferanceData(getActivity(), "user_pickup").equals("")) {

                GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.somthing_want_wrong), null);
            } else {

                User user = new User();
                user.setTrip_id(tripData.getTripId());
                new TripDtailsAsyncTask(user, new AsyncComplete<TripDetailsHeader>() {
                    @Override
                    public void onTaskComplete(TripDetailsHeader result) {
                        if (result != null) {
                            // The server signals success with the string "1"; any other value
                            // shows its message instead.
                            if (result.getSucess().equalsIgnoreCase("1")) {
                                TripDetailsData dataOfTrip = result.getData();

                                Gson mGson = new Gson();

                                MarkerData markerDataPickup = new MarkerData();
                                // Coordinates arrive as strings and are parsed to doubles, so a
                                // non-numeric value throws NumberFormatException inside this
                                // callback.
                                markerDataPickup.setLatLng(new LatLng(Double.parseDouble(dataOfTrip.getPickupLattitude()), Double.parseDouble(dataOfTrip.getPickupLongitude())));
                                markerDataPickup.setAddress(dataOfTrip.getPickupAddress());
                                markerDataPickup.setIcon(R.drawable.pin_red);
                                markerDataPickup.setType("PICK UP");
                                // The pickup is saved as JSON under "user_pickup" and read back a
                                // few lines below, so the markers are drawn from what was stored.
                                String markerDataString = mGson.toJson(markerDataPickup, MarkerData.class);
                                DataToPref.setSharedPreferanceData(getActivity(), "user_pickup", markerDataString);

                                if (dataOfTrip.getDropoffAddress() != null && !dataOfTrip.getDropoffAddress().equalsIgnoreCase("")) {
                                    MarkerData markerDataDropoff = new MarkerData();
                                    markerDataDropoff.setLatLng(new LatLng(Double.parseDouble(dataOfTrip.getDropoffLattitude()), Double.parseDouble(dataOfTrip.getDropoffLongitude())));
                                    markerDataDropoff.setAddress(dataOfTrip.getDropoffAddress());
                                    markerDataDropoff.setIcon(R.drawable.pin_red);
                                    markerDataDropoff.setType("DROP OFF");
                                    String markerData1String = mGson.toJson(markerDataDropoff, MarkerData.class);
                                    DataToPref.setSharedPreferanceData(getActivity(), "user_dropoff", markerData1String);


                                    // This local TripData shadows the field, so only the stored
                                    // "user_trip" preference receives the new distance and id; the
                                    // field keeps the value read in onCreateView.
                                    TripData tripData = new TripData();
                                    tripData.setDistance(dataOfTrip.getDistance());
                                    tripData.setTripId(dataOfTrip.getId());
                                    String jSonObect = mGson.toJson(tripData, TripData.class);
                                    DataToPref.setSharedPreferanceData(getActivity(), "user_trip", jSonObect);

                                } else {
                                    // No drop-off on this trip: an earlier trip's one is not shown.
                                    DataToPref.setSharedPreferanceData(getActivity(), "user_dropoff", "");
                                    // When there is no drop-off, the distance is stored as an
                                    // empty string.
                                    TripData tripData = new TripData();
                                    tripData.setDistance("");
                                    tripData.setTripId(dataOfTrip.getId());
                                    String jSonObect = mGson.toJson(tripData, TripData.class);
                                    DataToPref.setSharedPreferanceData(getActivity(), "user_trip", jSonObect);

                                }

                                DataToPref.setSharedPreferanceData(getActivity(), Constant.DRIVERID, result.getData().getDriverId());

                                String strPickupData = DataToPref.getSharedPreferanceData(getActivity(), "user_pickup");
                                Gson mGsonGetPickupData = new Gson();
                                final MarkerData markerDataPickup1 = mGsonGetPickupData.fromJson(strPickupData, MarkerData.class);


                                String strDropoffData = DataToPref.getSharedPreferanceData(getActivity(), "user_dropoff");
                                Gson mGsonDropoffData = new Gson();
                                // Gson returns null for the empty string stored when there is no
                                // drop-off, which is why the checks below test for null.
                                markerDataDropOff = mGsonDropoffData.fromJson(strDropoffData, MarkerData.class);

                                pickupmarker = setMarker(map, markerDataPickup1.getLatLng(), R.drawable.pin_red, markerDataPickup1.getAddress());

                                // A route is requested only when there is a drop-off; the Routing
                                // task calls back into onRoutingSuccess on this fragment to draw
                                // it.
                                if (markerDataDropOff != null && !markerDataDropOff.getAddress().equalsIgnoreCase("") && markerDataDropOff.getAddress() != null) {
                                    dropoffMarker = setMarker(map, markerDataDropOff.getLatLng(), R.drawable.pin_green, markerDataDropOff.getAddress());
                                    Routing routing = new Routing(Routing.TravelMode.DRIVING);
                                    routing.registerListener(TrackRideFrag.this);
                                    routing.execute(markerDataPickup1.getLatLng(), markerDataDropOff.getLatLng());
                                }

                                final DriverDetailsData driverDetailsData = result.getDriverDetailsData();


                                Gson gson = new Gson();
                                String StringDriverData = gson.toJson(driverDetailsData, DriverDetailsData.class);
                                // The driver details are stored as JSON under
                                // Constant.DRIVERDETAILSDATA before their coordinates are parsed.
                                DataToPref.setSharedPreferanceData(getActivity(), Constant.DRIVERDETAILSDATA, StringDriverData);


                                latLngDriver = new LatLng(Double.parseDouble(driverDetailsData.getLattitude()), Double.parseDouble(driverDetailsData.getLongitude()));

                                // Only the driver marker's window is customised. A marker counts
                                // as the driver's when both of its coordinates equal
                                // markerDriver's exactly. For any other marker, getInfoWindow
                                // returns null and getInfoContents also returns null, so the map
                                // draws its default window with the marker title.
                                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                    @Override
                                    public View getInfoWindow(final Marker marker1) {
                                        View viewCustomInfoBox = null;

                                        if (marker1.getPosition().latitude == markerDriver.getPosition().latitude
                                                && marker1.getPosition().longitude == markerDriver.getPosition().longitude) {
                                            // Getting view from the layout file driver_infowindwos
                                            viewCustomInfoBox = getActivity().getLayoutInflater().inflate(R.layout.driver_infowindwos, null, false);
                                            ImageView iv_profilePic = (ImageView) viewCustomInfoBox.findViewById(R.id.iv_profilePic);
                                            // The profile picture is loaded by file name from the
                                            // driver image folder on the server and passed through
                                            // SquareTransform; if loading fails, the signup
                                            // placeholder drawable is shown.
                                            Picasso.with(getActivity())
                                                    .load("http://rides.example/driver/driver_profile_image/" + driverDetailsData.getProfileImage())
                                                    .error(getActivity().getResources().getDrawable(R.drawable.pic_signup))
                                                    .transform(new SquareTransform())
                                                    .into(iv_profilePic);

                                            TextView tv_driverName = (TextView) viewCustomInfoBox.findViewById(R.id.tv_driverName);
                                            tv_driverName.setText(driverDetailsData.getName());

                                            RatingBar rb_driverRating = (RatingBar) viewCustomInfoBox.findViewById(R.id.rb_driverRate);
                                            // The rate is turned into text and parsed as a float;
                                            // for example, a rate of 4 becomes "4" and then 4.0
                                            // stars.
                                            rb_driverRating.setRating(Float.parseFloat("" + driverDetailsData.getDriverRate()));


                                            ImageView btncall = (ImageView) viewCustomInfoBox.findViewById(R.id.btncall);
                                            btncall.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });


                                        }
                                        return viewCustomInfoBox;
                                    }

                                    @Override
                                    public View getInfoContents(Marker marker) {
                                        // Return null to indicate that the
                                        // default window (white bubble)
                                        // should be used
                                        return null;
                                    }
                                });

                                // Tapping any marker's info window, not only the driver's, opens
                                // the dialer with the driver's phone number; ACTION_DIAL only
                                // fills the number in and does not place the call.
                                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker marker) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + driverDetailsData.getPhoneno()));
                                        startActivity(intent);
                                    }
                                });

                                // Any earlier driver marker is removed so that a repeat call
                                // leaves a single one.
                                if (markerDriver != null) {
                                    markerDriver.remove();
                                }
                                // From this point on, the receiver can move the driver marker.
                                markerDriver = map.addMarker(new MarkerOptions().position(latLngDriver).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_driver)));
                                markerDriver.showInfoWindow();

                                // The camera must show the pickup, the drop-off when there is one,
                                // the device location and the driver. A padding of 40 keeps the
                                // bounds 40 pixels inside the map edges.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(markerDataPickup1.getLatLng());
                                if (markerDataDropOff != null && markerDataDropOff.getLatLng() != null) {
                                    builder.include(markerDataDropOff.getLatLng());
                                }
                                builder.include(latLng);
                                builder.include(latLngDriver);
                                LatLngBounds bounds = builder.build();

                                int padding = 40;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                map.animateCamera(cu);


                            } else {
                                GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);

                            }
                        } else {
                            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);

                        }
                    }
                }, getActivity()).execute();
            }

            if (NetworkUtil.isConnectingToInternet(getActivity())) {
                Log.e("stringLatitude", stringLatitude);
            }
        }
    }




    @Override
    public void onResume() {
        super.onResume();

        // The location service runs only while the fragment is resumed. onPause stops it and
        // unregisters the receiver, so these two methods must stay paired.
        intentService = new Intent(getActivity(), DriverLocationService.class);
        getActivity().startService(intentService);

        intentBroadcast = new Intent(getActivity(), DriverLocationService.class);
        // Positions from the service arrive as broadcasts with this action and are handled by
        // broadcastReceiver.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("DriverLocationServiceWithAsyncTask"));

    }

    @Override
    public void onPause() {
        super.onPause();
        if(broadcastReceiver!=null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }

        if(intentService!=null){
            getActivity().stopService(intentService);
        }
    }

    /**
     * Adds a marker at the position, using the given drawable resource as its icon and the text as
     * its title; the title is what the default info window shows.
     */
    public Marker setMarker(GoogleMap map, LatLng latLng, int id, String title) {
        return map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(id)).title(title));
    }


    /**
     * Fills stringLatitude and stringLongitude from a new GPSTracker, turning 12.5 into "12.5".
     * When no location is available, or the tracker throws, the strings keep their previous
     * values, which start empty, and setMap then does nothing.
     */
    public void getLatLong() {
        try {
            GPSTracker gpsTracker = new GPSTracker(getActivity());
            if (gpsTracker.canGetLocation()) {
                stringLatitude = gpsTracker.latitude + "";
                stringLongitude = gpsTracker.longitude + "";
                Log.e("Current Latitude==>", stringLatitude);
                Log.e("Current Longitude==>", stringLongitude);
                if (stringLatitude.equalsIgnoreCase("0.0") || stringLongitude.equalsIgnoreCase("0.0")) {
                }
            }
        } catch (Exception e) {
            // if any error occurs
            e.printStackTrace();
        }
    }



    @Override
    public void onRoutingFailure() {

    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * Draws the route as a new #00B7FF polyline, 6 pixels wide, using only the points of the
     * received options; each successful routing adds another line.
     */
    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {
        PolylineOptions polyoptions = new PolylineOptions();
        polyoptions.color(Color.parseColor("#00B7FF"));
        polyoptions.width(6);
        polyoptions.addAll(mPolyOptions.getPoints());
        map.addPolyline(polyoptions);
    }

    /**
     * Asks for confirmation in a dialog without a title, built from a two-button layout. OK shows
     * a progress dialog and sends the cancel request; the cancel button only closes the dialog.
     */
    @OnClick(R.id.btn_cancel_ride)
    public void cancelOrder() {



        final Dialog dialogCancelAlert = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog_with_two_button, null);
        dialogCancelAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);


        TextView tv_tiatle = (TextView) view.findViewById(R.id.tv_tiattle);
        tv_tiatle.setText(getString(R.string.app_name));

        TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        tv_description.setText("Are you sure, you want to cancel?");

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancelAlert.dismiss();



                Gson gson = new Gson();
                String loginData = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
                // The stored login is parsed to get its token id, which is passed on to
                // sendTripIdToWeb.
                LoginData loginData1 = gson.fromJson(loginData, LoginData.class);



                // The progress dialog opened here is closed by sendTripIdToWeb's callback,
                // whatever the server answers.
                AlertUtils.showCustomProgressDialog("TaxiApp", getString(R.string.plz_wait_alert_dialog), getActivity());


                sendTripIdToWeb(loginData1.getTokenID());
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancelAlert.dismiss();
            }
        });


        dialogCancelAlert.setContentView(view);
        dialogCancelAlert.show();
    }

    /**
     * Builds a PayPal payment for a fixed amount of 5 with the "$." currency code, the app name as
     * description, and the given payment intent.
     */
    private PayPalPayment getThingToBuy(String paymentIntent) {
        return new PayPalPayment(new BigDecimal(5), "$.", getString(R.string.app_name),
                paymentIntent);
    }

    /**
     * Handles the result of the PayPal payment activity started with REQUEST_CODE_PAYMENT. For a
     * confirmed payment, it logs the proof of payment, takes the payment id from the confirmation
     * JSON and, when an access token is present, looks up the transaction id. A non-empty
     * transaction id triggers the cancel request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == getActivity().RESULT_OK) {
                final PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    // Watchdog: if, after 20 seconds, the progress dialog is still showing and
                    // flag is true, the dialog is closed and the user is told PayPal could not be
                    // reached.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(AlertUtils.dialog.isShowing() && flag==true){
                                AlertUtils.dismissDialog();
                                GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.unable_to_reach_paypal), null);
                            }

                        }
                    }, 20000);
                    try {
                        Log.e(TAG, "" + confirm.getProofOfPayment().toString());
                        Log.e(TAG, "" + confirm.getProofOfPayment().getTransactionId());
                        Log.e(TAG, "" + confirm.getProofOfPayment().getPaymentId());
                        Log.e(TAG, "" + confirm.getProofOfPayment().getState());
                        // toString(4) indents the JSON by four spaces; it can throw JSONException,
                        // which is caught at the end of this block.
                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));

                        PaymentData datap = new PaymentData();

                        // Without a PayPal access token the transaction is not looked up below.
                        datap.setAuthorization(accessToken != null ? accessToken.getToken() : null);


                        try {
                            // The payment id is the "id" field of the "response" object in the
                            // confirmation JSON. If it is absent, the exception is printed, the id
                            // stays unset, and the lookup below still runs when a token exists.
                            datap.setPaymentId(confirm.toJSONObject().getJSONObject("response").getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (accessToken != null && !accessToken.getToken().equals("")) {

                            new GetTransectionIdAsyncTask(new AsyncComplete<TransectionId>() {
                                @Override
                                public void onTaskComplete(TransectionId result) {
                                    // Only a non-empty transaction id leads to the cancel request;
                                    // a null result or an empty id ends the flow without any
                                    // message.
                                    if (result != null && !result.getTrasId().equals("")) {
                                        sendTripIdToWeb(result.getTrasId());


                                    }
                                }
                            }, datap).execute();

                        }

                        confirm.toJSONObject();

                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);

                    }
                }
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
        else if (resultCode == getActivity().RESULT_CANCELED) {

            // Reached only for request codes other than REQUEST_CODE_PAYMENT, whose canceled or
            // invalid results are just logged.
            Log.i("ProfileSharingExample", "The user canceled.");
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {

            Log.i(
                    "ProfileSharingExample",
                    "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
        }
    }


    /**
     * Sends the cancel request with the trip id from tripData. On a "1" success, the server's
     * message is shown, the in-ride preference is cleared, and dismissing the message calls the
     * base fragment's getCliked().onViewCliked(3). Failures show the server's message or a
     * bad-response alert.
     */
    public void sendTripIdToWeb(String id) {

        User user = new User();
        user.setTrip_id(tripData.getTripId());
        new CancelRideAsyncTask(user, new AsyncComplete<CancelRideHeader>() {
            @Override
            public void onTaskComplete(CancelRideHeader result) {

                // The progress dialog from cancelOrder is closed first, before any result
                // handling.
                AlertUtils.dismissDialog();


                if (result != null) {


                    if (result.getSucess().equalsIgnoreCase("1")) {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg() + "", new DialogDismiss() {
                            @Override
                            public void onDismiss() {
                                getCliked().onViewCliked(3);
                            }
                        });


                        // Clearing ISINRIDE undoes the mark set in onCreateView.
                        DataToPref.setSharedPreferanceData(getActivity(), Constant.ISINRIDE, "");

                    } else {

                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                    }
                } else {

                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                }



            }
        },getActivity()).execute();


    }

    /**
     * Repeats the onCreateView check for callers that run after the view exists; btn_cancel is set
     * only once onCreateView has run.
     */
    public void hideButton(){
        String tripstatus=DataToPref.getSharedPreferanceData(getActivity(),Constant.CLASELSTATUS);
        if(!tripstatus.equalsIgnoreCase("")){
            btn_cancel.setVisibility(View.GONE);
        }
    }
}

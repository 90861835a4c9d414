/*
 * Shows a fare estimate for a trip and sends the ride request. The pickup and an optional drop-off
 * are read as JSON from shared preferences, and the car types are loaded into a spinner by
 * CarListAsyncTask. When there is a drop-off, GetEtaAsyncTask fills the shared distance and time
 * fields. Choosing a car shows its rates and computes totalRate from those fields. Because the ETA
 * callback does not recompute the total, choosing a car before the reply arrives leaves the
 * estimate at 0.0 until the car is chosen again. The button posts the request and, on success,
 * stores the trip under "user_trip" and tells the host through getCliked().onViewCliked(1).
 */
package com.drabeto.fragment;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.adptr.IteamAdpter;
import com.drabeto.asynctask.CarListAsyncTask;
import com.drabeto.asynctask.GetEtaAsyncTask;
import com.drabeto.asynctask.RequestRideAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.pojo.CarListData;
import com.drabeto.pojo.CarListHeader;
import com.drabeto.pojo.Element;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.RequestRideHeader;
import com.drabeto.pojo.Row;
import com.drabeto.pojo.Source;
import com.drabeto.pojo.TripData;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.MarkerData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FareCalculatorFrag extends BaseFragment {
    @InjectView(R.id.sp_carList)
    Spinner sp_carList;
    @InjectView(R.id.tv_pickup)
    TextView tv_pickup;
    @InjectView(R.id.tv_dropeoff)
    TextView tv_dropeoff;
    @InjectView(R.id.tv_distance)
    TextView tv_distance;
    @InjectView(R.id.btn_letsRide)
    Button btn_letsRide;
    @InjectView(R.id.txt_common_header)
    TextView txt_common_header;
    @InjectView(R.id.btn_back)
    ImageView btn_back;
    @InjectView(R.id.txtApproxDistanceStatic)
    TextView txtApproxDistanceStatic;
    @InjectView(R.id.txtdropOffStatic)
    TextView txtdropOffStatic;
    @InjectView(R.id.txtPerKm)
    TextView txtPerKm;
    @InjectView(R.id.tv_perMin)
    TextView tv_perMin;
    @InjectView(R.id.tv_base_fare)
    TextView tv_base_fare;
    @InjectView(R.id.tv_minimum_charge)
    TextView tv_minimum_charge;



    /**
     * Spinner labels. Index 0 is always the "SELECT CAR" placeholder, so spinner position i
     * matches carListData index i - 1.
     */
    List<String> carList = new ArrayList<>();
    /**
     * Distance in kilometres after an OK ETA reply. It stays 0.0 when there is no drop-off or no
     * usable reply.
     */
    private Double distance = 0.0;
    /**
     * Trip time in minutes. It stays null until an OK ETA reply, and the fare code uses that null
     * to tell that no time is known.
     */
    private Double time;
    double dblTimeValue;
    double dblBaseFare;
    double dblKmValue;
    List<CarListData> carListData = new ArrayList<CarListData>();
    String carId = "";
    String carBaseFare = "";
    /**
     * Estimated total sent as totalamount. It is only recomputed when a car is selected.
     */
    private double totalRate = 0.0;
    /**
     * Rounding pattern for the distance, read from resources in onCreateView before the ETA
     * request starts.
     */
    String decimalFormat = "";
    MarkerData markerDataPickup;
    MarkerData markerDataDropOff;
    String strPerKm = "", strPerMin = "";
    String strBaseValue = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The caller attaches the returned view.
        View view = inflater.inflate(R.layout.fare_calculator_screen, null);
        // Must run before any injected field is used below.
        ButterKnife.inject(this, view);
        decimalFormat = getString(R.string.decimal_format);
        txt_common_header.setText(getActivity().getString(R.string.fare_calculator));
        btn_back.setVisibility(View.VISIBLE);


        // The pickup is dereferenced without a null check, so a stored "user_pickup" entry with a
        // LatLng is a precondition of this screen.
        String strPickupData = DataToPref.getSharedPreferanceData(getActivity(), "user_pickup");
        Gson mGson = new Gson();
        markerDataPickup = mGson.fromJson(strPickupData, MarkerData.class);
        tv_pickup.setText(markerDataPickup.getAddress());
        Location locationA = new Location("point A");
        locationA.setLatitude(markerDataPickup.getLatLng().latitude);
        locationA.setLongitude(markerDataPickup.getLatLng().longitude);

        String strDropoffData = DataToPref.getSharedPreferanceData(getActivity(), "user_dropoff");
        Gson mGson1 = new Gson();
        markerDataDropOff = mGson1.fromJson(strDropoffData, MarkerData.class);
        // The drop-off is optional. With it, the ETA request starts. Without it, the distance and
        // drop-off labels are hidden, and the ride is later sent with empty drop-off fields.
        if (markerDataDropOff != null) {
            tv_dropeoff.setText(markerDataDropOff.getAddress());
            Location locationB = new Location("point B");
            locationB.setLatitude(markerDataDropOff.getLatLng().latitude);
            locationB.setLongitude(markerDataDropOff.getLatLng().longitude);

            LatLng pickupData = markerDataPickup.getLatLng();
            LatLng dropOffData = markerDataDropOff.getLatLng();
            callEstimatedTime(pickupData, dropOffData);
        } else {

            txtApproxDistanceStatic.setVisibility(View.GONE);
            tv_dropeoff.setVisibility(View.GONE);
            txtdropOffStatic.setVisibility(View.GONE);
        }
        // Empties the list and puts the placeholder at index 0. The position-to-index mapping in
        // the listener depends on this order.
        carList.removeAll(carList);
        carList.add("SELECT CAR");
        // Runs asynchronously. Car names are appended to the same list the adapter below holds,
        // and carListData is replaced by the server's data only when sucess is "1".
        new CarListAsyncTask(new AsyncComplete<CarListHeader>() {
            @Override
            public void onTaskComplete(CarListHeader result) {
                if (result == null) {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                } else {
                    // Any value other than "1" shows the server's msg.
                    if (result.getSucess().equalsIgnoreCase("1")) {
                        carListData = result.getData();
                        for (CarListData data : carListData) {
                            carList.add(data.getCarType());
                        }


                    } else {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                    }
                }
            }
        }, getActivity()).execute();


        // The adapter wraps carList itself, so it sees the names added by the car-list callback.
        IteamAdpter adapter = new IteamAdpter(getActivity(), carList);
        adapter.setDropDownViewResource(R.layout.custom_select_carlist);
        // Apply the adapter to the spinner
        sp_carList.setAdapter(adapter);

        // Each selection either fills the rate labels and the total for a real car or clears them
        // for the placeholder.
        sp_carList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String item = (String) adapterView.getItemAtPosition(i);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_color));

                    // Position 0 is the placeholder. Any other position i reads carListData.get(i
                    // - 1); for example, position 2 reads the second car.
                    if (i != 0) {
                        // Guards against a selection before the car list has loaded, when
                        // carListData is still empty.
                        if (carListData.size() != 0) {
                            carId = carListData.get(i - 1).getId();
                            carBaseFare = carListData.get(i - 1).getFair();

                            tv_base_fare.setText(getString(R.string.strCurrency) + carListData.get(i - 1).getFair());
                            txtPerKm.setText(getString(R.string.strCurrency) + carListData.get(i - 1).getPer_km() + "/KM");
                            tv_perMin.setText(getString(R.string.strCurrency) + carListData.get(i - 1).getPer_minute());
                            tv_minimum_charge.setText(getString(R.string.strCurrency) + carListData.get(i - 1).getMin_fare());

                            strPerKm = carListData.get(i - 1).getPer_km();
                            strPerMin = carListData.get(i - 1).getPer_minute();
                            strBaseValue = carListData.get(i - 1).getFair();
                            // With no drop-off, or no time from the ETA reply, the estimate is 0.0
                            // and only the per-unit rates are shown.
                            if (markerDataDropOff == null || time == null) {
                                totalRate = 0.0;
                            } else {
                                // The total is base fare + per_km × distance (km) + per_minute ×
                                // time (minutes). For example, 50 + 10 × 4.25 + 2 × 12.5 = 117.5.
                                dblTimeValue = time * (Double.parseDouble(carListData.get(i - 1).getPer_minute()));
                                dblBaseFare = Double.parseDouble(carListData.get(i - 1).getFair());
                                dblKmValue = (Double.parseDouble(carListData.get(i - 1).getPer_km())) * distance;
                                totalRate = dblKmValue + dblTimeValue + dblBaseFare;
                                // Logs the computed total at error level for debugging.
                                Log.e("strTotalRate ", "" + totalRate);
                            }
                        }
                    } else {
                        // Placeholder selection clears the shown rates and the three components.
                        // totalRate and carId keep their last values, but the button refuses
                        // position 0.
                        tv_base_fare.setText(getString(R.string.strCurrency) + "0");
                        // The minimum-charge label is not reset here and keeps the last car's
                        // value.
                        txtPerKm.setText(getString(R.string.strCurrency) + "0 /KM");
                        tv_perMin.setText(getString(R.string.strCurrency) + "0");
                        dblTimeValue = 0;
                        dblBaseFare = 0;
                        dblKmValue = 0;

                    }


                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Builds a User with the member, car and locations, then posts it as a ride request.
        btn_letsRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder is refused with an alert, so carId and totalRate are only sent
                // after a real car has been chosen.
                if (sp_carList.getSelectedItemPosition() != 0) {
                    User user = new User();
                    // Like the pickup, the "stored_user" entry is dereferenced without a check and
                    // must exist.
                    String strLoginData = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
                    Gson mGson = new Gson();
                    LoginData loginData = mGson.fromJson(strLoginData, LoginData.class);
                    user.setMember_id(loginData.getId());
                    user.setMember_id(loginData.getId());
                    user.setCar_type_id(carId);
                    user.setPickup_address(markerDataPickup.getAddress());
                    user.setPickup_lattitude("" + markerDataPickup.getLatLng().latitude);
                    user.setPickup_longitude("" + markerDataPickup.getLatLng().longitude);
                    // With no drop-off, the request carries empty drop-off strings and a distance
                    // of "0".
                    if (markerDataDropOff == null) {
                        user.setDropoff_address("");
                        user.setDropoff_lattitude("");
                        user.setDropoff_longitude("");
                        user.setDistance("0");
                    } else {
                        user.setDropoff_address(markerDataDropOff.getAddress());
                        user.setDropoff_lattitude("" + markerDataDropOff.getLatLng().latitude);
                        user.setDropoff_longitude("" + markerDataDropOff.getLatLng().longitude);
                        // "##.##" keeps at most two decimals using half-even rounding, with a
                        // decimal point in any locale. For example, 4.256 becomes "4.26" and
                        // then 4.26.
                        user.setDistance("" + Double.parseDouble("" + new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(distance)));
                    }
                    // car_fair is the selected car's base fare string as the server sent it.
                    user.setCar_fair(carBaseFare);
                    // Rounded to two decimals the same way as the distance. For example, 117.456
                    // becomes "117.46", and 0.0 formats as "0" and is sent as "0.0".
                    user.setTotalamount("" + Double.parseDouble("" + new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(totalRate)));
                    // The reply is handled on the callback, so everything after this line runs
                    // before the server answers.
                    new RequestRideAsyncTask(user, new AsyncComplete<RequestRideHeader>() {
                        @Override
                        public void onTaskComplete(RequestRideHeader result) {
                            if (result != null) {
                                // On success, only the distance and the new trip id are saved
                                // under "user_trip", and then the host is told to move on.
                                if (result.getSucess().equalsIgnoreCase("1")) {

                                    TripData tripData = new TripData();
                                    // distance is already rounded, so this only trims it to two
                                    // decimals again. With no drop-off it is saved as "0.0".
                                    tripData.setDistance("" + Double.parseDouble("" + new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(distance)));
                                    tripData.setTripId(result.getData().getId());
                                    Gson gson = new Gson();
                                    String jSonObect = gson.toJson(tripData, TripData.class);
                                    DataToPref.setSharedPreferanceData(getActivity(), "user_trip", jSonObect);

                                    // Hands control to the host with view code 1.
                                    getCliked().onViewCliked(1);
                                } else {
                                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                                }
                            } else {
                                GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);

                            }
                        }
                    }, getActivity()).execute();


                } else {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.plz_select_car_for_trip), null);


                }
            }
        });
        return view;
    }

    /**
     * Starts the distance and duration request for the two points. The callback writes the shared
     * distance and time fields and the distance label.
     */
    private void callEstimatedTime(LatLng pickupLatLng, LatLng dropOffLatLng) {


        // The four arguments are passed as strings in this order: pickup latitude, pickup
        // longitude, drop-off latitude, drop-off longitude.
        new GetEtaAsyncTask(new AsyncComplete<Source>() {
            @Override
            public void onTaskComplete(Source result) {
                // No reply, or one without rows (an error status), leaves distance and time unset.
                // Otherwise only the first pair is read.
                String status = result == null || result.getRows().isEmpty() ? "" : result.getRows().get(0).getElements().get(0).getStatus();

                // An empty status, or any status other than OK, leaves distance at 0.0 and time at
                // null.
                if (status.equalsIgnoreCase("OK")) {

                    // intValue drops any fraction before the value becomes a double.
                    distance = (double) result.getRows().get(0).getElements().get(0).getDistance().getValue().intValue();
                    time = (double) result.getRows().get(0).getElements().get(0).getDuration().getValue().intValue();
                    // Converts seconds to minutes, so 750 becomes 12.5. A non-positive duration
                    // becomes 0.0.
                    if (time > 0) {
                        time = (time / 60);
                    } else {
                        time = 0d;
                    }

                    Log.e("Approx Time", "" + String.valueOf(time));
                    // The metres value is divided by 1000 and rounded with the
                    // R.string.decimal_format pattern, with a decimal point in any locale. The shown
                    // text and the fare both use this rounded value.
                    distance = Double.parseDouble("" + new DecimalFormat(decimalFormat, new DecimalFormatSymbols(Locale.US)).format(distance / 1000));
                    // Both branches set the same text; for example, 4.25 is shown as "4.25 KM".
                    if (distance == 0) {
                        tv_distance.setText(String.valueOf(distance) + " KM");
                    } else {
                        tv_distance.setText(String.valueOf(distance) + " KM");
                    }
                }
            }
        }, getActivity()).execute("" + pickupLatLng.latitude, "" + pickupLatLng.longitude, "" + dropOffLatLng.latitude, "" + dropOffLatLng.longitude);


    }
}

/*
 * Shows the book-a-cab screen: a child map fragment, a ride-now button and a later-ride button. On
 * each onResume it checks that a GPS or network location provider is on, then sends the stored
 * user's id to CheckTripAsyncTask. Depending on the answer it saves the trip's pickup, drop-off,
 * trip and driver data to preferences and hands off with getCliked().onViewCliked(4) or (5),
 * restarts the app on a bad answer, or calls setMap. setMap reads the position through getLatLong,
 * centres the map on it, asks NearFreeDriverAsyncTask for free drivers, replaces the driver
 * markers and zooms to fit them all.
 */
package com.drabeto.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drabeto.R;
import com.drabeto.activity.MainActivity;
import com.drabeto.asynctask.CheckTripAsyncTask;
import com.drabeto.asynctask.NearFreeDriverAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.dialog.RideLaterAlert;
import com.drabeto.locationFinder.GPSTracker;
import com.drabeto.pojo.CheckTripData;
import com.drabeto.pojo.CheckTripHader;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.NearFreeDriverData;
import com.drabeto.pojo.NearFreeDriverHeader;
import com.drabeto.pojo.TripData;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.MarkerData;
import com.drabeto.utils.NetworkUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BookACabFrag extends BaseFragment
{

	/**
	 * Filled by ButterKnife.inject in onCreateView, so it can be used only after that call.
	 */
	@InjectView(R.id.txt_common_header)
	TextView txt_common_header;

	/**
	 * Looked up by hand in onActivityCreated, not through injection.
	 */
	private Button btn_ridenow;

	/**
	 * Created in onActivityCreated and passed to setMap once the trip check falls through to its
	 * last branch.
	 */
	SupportMapFragment mapFragment;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set by setMap before the driver task starts; the task's callback reads it to anchor the
	 * camera bounds.
	 */
	private LatLng latLng;

	private GoogleMap map;

	private Location mLastLocation;

	/**
	 * Both start empty. getLatLong overwrites them only when GPSTracker can give a location, and
	 * setMap does nothing while the longitude is still empty.
	 */
	private String stringLatitude = "", stringLongitude = "";
	/**
	 * Recomputed on each onResume as GPS enabled OR network enabled; when it is false, the trip
	 * check is skipped entirely.
	 */
	private boolean anyLocationProv;

	/**
	 * Driver markers currently on the map, kept so the next free-driver answer can remove them
	 * before it draws its own.
	 */
	private List<Marker> markers = new ArrayList<>();

	int errorFlag = 0;


	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState)
	{

		// Inflated without a parent; the fragment manager attaches the returned view.
		View v = inflater.inflate(R.layout.book_acab_frag, null);
		ButterKnife.inject(this, v);

		// Must follow inject, because inject is what assigns txt_common_header.
		txt_common_header.setText("BOOK A CAB");

		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		String strLoginData = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
		Gson gson = new Gson();
		LoginData loginData = gson.fromJson(strLoginData, LoginData.class);

		// A fresh map fragment goes into R.id.map each time the activity is created, and the
		// transaction goes on the child back stack under the SupportMapFragment class name.
		mapFragment = new SupportMapFragment();
	    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
	    fragmentTransaction.replace(R.id.map, mapFragment);
	    fragmentTransaction.addToBackStack(SupportMapFragment.class.getName());
	    fragmentTransaction.commit();
		
				
		// getView() is non-null here because onCreateView has already returned the layout.
		btn_ridenow = (Button) getView().findViewById(R.id.btn_ridenow);
		btn_ridenow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Marks the ride as immediate and blanks any stored later-ride date and time
				// before notifying the listener with the button id.
				DataToPref.setSharedPreferanceData(getActivity(), Constant.RIDESTATUS, "now");
				DataToPref.setSharedPreferanceData(getActivity(), Constant.DATEANDTIMERIDELATER, "");
				getCliked().onViewCliked(R.id.btn_ridenow);
			}
		});
	}

	/**
	 * Does nothing unless getLatLong leaves a non-empty longitude. Otherwise it parses both
	 * strings into latLng, turns on the my-location layer and moves the camera there. If a
	 * provider is on and the network is up, it then starts NearFreeDriverAsyncTask with the
	 * position as strings; in the other cases it shows a dialog.
	 */
	private void setMap(SupportMapFragment mapFragment)
	{
		getLatLong();

		if (!stringLongitude.equalsIgnoreCase("") && !stringLongitude.equalsIgnoreCase(""))
		{

			latLng = new LatLng(Double.parseDouble(stringLatitude), Double.parseDouble(stringLongitude));

			try
			{
				// Any exception from these three calls is only logged, and execution carries on
				// below.
				map = mapFragment.getMap();
				map.setMyLocationEnabled(true);
				map.getUiSettings().setMyLocationButtonEnabled(true);
			}
			catch (Exception e)
			{
				Log.e("Erorr::", "" + e.toString());
			}

			// This first camera move frames only the user; the driver callback later replaces it
			// with a fit over the bounds.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(90).tilt(30).build();

			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			User user = new User();
			user.setLongitude(latLng.longitude+"");
			user.setLattitude(latLng.latitude+"");

			if (anyLocationProv) {

				if (NetworkUtil.isConnectingToInternet(getActivity())) {
					Log.e("stringLatitude",stringLatitude);
					new NearFreeDriverAsyncTask(user, new AsyncComplete<NearFreeDriverHeader>() {
						@Override
						public void onTaskComplete(NearFreeDriverHeader response)
						{
							if (response != null) {
								// Drivers are drawn only when sucess is "1", compared
								// case-insensitively; any other value shows the server's msg
								// instead.
								if (response.getSucess().equalsIgnoreCase("1")) {

									List<NearFreeDriverData> nearFreeDriverData = response.getData();
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									// The user's point is always in the bounds, so an empty driver
									// list still builds valid bounds around that single point.
									builder.include(latLng);

									// The earlier answer's drivers are taken off the map first.
									for (Marker marker : markers) {
										marker.remove();
									}
									markers.clear();
									for (NearFreeDriverData data : nearFreeDriverData) {

										// Driver coordinates arrive as strings, and a non-numeric
										// one throws NumberFormatException out of the callback.
										LatLng driverLatLng = new LatLng(Double.parseDouble(data
												.getLattitude()), Double.parseDouble(data
												.getLongitude()));
										setMarkerDriver(map, driverLatLng,data);
										builder.include(driverLatLng);

									}
									
									LatLngBounds bounds = builder.build();
									// Gap in pixels kept between the bounds and the map edge, so
									// the outermost pins are not cut off.
									int padding = 80;
									CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
											bounds, padding);
									map.animateCamera(cu);
								} else {
									GenralStaticAlerDialog
											.createDialog(
													getActivity(),
													getString(R.string.app_name),
													response.getMsg(),
													new DialogDismiss() {
														@Override
														public void onDismiss() {

														}
													});

								}

							} else {

								GenralStaticAlerDialog.createDialog(getActivity(),
										getString(R.string.app_name), getString(R.string.bad_server_response), new DialogDismiss() {
											@Override
											public void onDismiss() {

											}
										});
							}
						}
					}, getActivity()).execute();

				} else {
					GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.Network_not_available), null);
				}
			}else {
				GenralStaticAlerDialog.createDialog(getActivity(),
						getString(R.string.app_name), "Can not get the current location. Please restart the app again.",  null);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset before the OR steps, so a provider switched off since the last resume no longer
		// counts.
		anyLocationProv = false;
		final LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );

		anyLocationProv |= manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		anyLocationProv |= manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		Gson gson = new Gson();
		String StoreUsre = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
		// Parsed from the JSON saved under stored_user; its id is the only field sent to the trip
		// check.
		LoginData loginData = gson.fromJson(StoreUsre, LoginData.class);
		
		
		if (anyLocationProv) {

			User user = new User();
			user.setId(loginData.getId());
			
			new CheckTripAsyncTask(user, new AsyncComplete<CheckTripHader>() {
				@Override
				public void onTaskComplete(CheckTripHader response) {

					if (response != null) {
						// For example, sucess "1" with method "payment_trip" fails this test and
						// goes to the payment branch, while sucess "0" with any other method falls
						// through to setMap.
						if (!response.getSucess().equalsIgnoreCase("0") && !response.getMethod().equalsIgnoreCase("payment_trip")) {

							// A successful answer without data is handled as an error and restarts
							// the app after the dialog.
							if (response.getData() != null) {

								CheckTripData checkTripData = response.getData();
								Gson gson = new Gson();
								MarkerData markerData = new MarkerData();
								markerData.setLatLng(new LatLng(Double.parseDouble(checkTripData.getPickupLattitude()), Double.parseDouble(checkTripData.getPickupLongitude())));
								markerData.setAddress(checkTripData.getPickupAddress());
								markerData.setIcon(R.drawable.pin_red);
								markerData.setType("PICK UP");
								String markerDataString = gson.toJson(markerData, MarkerData.class);
								DataToPref.setSharedPreferanceData(getActivity(), "user_pickup", markerDataString);
								// With an empty drop-off address, no drop-off is written and the
								// trip distance is stored as empty. Otherwise both the drop-off
								// and the server's distance are saved.
								if (checkTripData.getDropoffAddress().equalsIgnoreCase("")) {

									TripData tripData = new TripData();
									tripData.setDistance("");
									tripData.setTripId(checkTripData.getId());
									String jSonObect = gson.toJson(tripData, TripData.class);
									DataToPref.setSharedPreferanceData(getActivity(), "user_trip", jSonObect);

								}else {
									MarkerData markerData1= new MarkerData();
									markerData1.setLatLng(new LatLng(Double.parseDouble(checkTripData.getDropoffLattitude()), Double.parseDouble(checkTripData.getDropoffLongitude())));
									markerData1.setAddress(checkTripData.getDropoffAddress());
									markerData1.setIcon(R.drawable.pin_red);
									markerData1.setType("DROP OFF");
									String markerData1String = gson.toJson(markerData1, MarkerData.class);
									DataToPref.setSharedPreferanceData(getActivity(), "user_dropoff", markerData1String);

									TripData tripData = new TripData();
									tripData.setDistance(checkTripData.getDistance());
									tripData.setTripId(checkTripData.getId());
									String jSonObect = gson.toJson(tripData, TripData.class);
									DataToPref.setSharedPreferanceData(getActivity(), "user_trip", jSonObect);
								}
								// The driver id is stored in both sub-cases before handing off
								// with 4.
								DataToPref.setSharedPreferanceData(getActivity(), Constant.DRIVERID, response.getData().getDriverId());

								getCliked().onViewCliked(4);


							} else {
								errorFlag = 1;
								GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), response.getMsg(), new DialogDismiss() {
									@Override
									public void onDismiss() {
										// Schedules MainActivity through the alarm service 100 ms
										// from now in RTC time, then ends the process, so the app
										// starts again from scratch. FLAG_CANCEL_CURRENT drops any
										// earlier pending intent with the same request code.
										Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
										int mPendingIntentId = 123456;
										PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
										AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
										mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
										System.exit(0);
									}
								});
							}
						} else if(response.getMethod().equalsIgnoreCase("payment_trip")){
							// Reached whenever method is payment_trip, whatever sucess says; only
							// the trip id, distance and driver id are saved before handing off
							// with 5.
							CheckTripData checkTripData = response.getData();
							Gson gson = new Gson();

							TripData tripData = new TripData();
							
							tripData.setDistance(checkTripData.getDistance());
							tripData.setTripId(checkTripData.getId());
							
							
							String jSonObect = gson.toJson(tripData, TripData.class);
							DataToPref.setSharedPreferanceData(getActivity(), "user_trip", jSonObect);

							DataToPref.setSharedPreferanceData(getActivity(), Constant.DRIVERID, response.getData().getDriverId());

							getCliked().onViewCliked(5);
							
						}else{
							// The map is drawn only when sucess is "0" and method is not
							// payment_trip.
							setMap(mapFragment);
						}
					} else {
						// A null response takes the same restart path as a successful answer
						// without data.
						errorFlag = 1;
						GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), new DialogDismiss() {
							@Override
							public void onDismiss() {
								Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
								int mPendingIntentId = 123456;
								PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
								AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
								mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
								System.exit(0);
							}
						});
					}
				}
			}, getActivity()).execute();
		}
	}

	/**
	 * Adds a red pin with an empty title. Unlike setMarkerDriver, it does not record the marker,
	 * so driver refreshes leave it on the map.
	 */
	public void setMarker(GoogleMap map, LatLng latLng)
	{
		map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)).title(""));
	}

	/**
	 * Draws a driver pin and records the marker in markers, so the next refresh in setMap can
	 * remove it.
	 */
	public void setMarkerDriver(GoogleMap map, LatLng latLng, NearFreeDriverData nearFreeDriverData)
	{
		markers.add(map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_pin))));
	}

	/**
	 * Copies GPSTracker's latitude and longitude into the string fields when canGetLocation is
	 * true. Otherwise, or on any exception, the fields keep their earlier values, and setMap skips
	 * drawing while they are empty.
	 */
	public void getLatLong()
	{
		try
		{
			GPSTracker gpsTracker = new GPSTracker(getActivity());
			// check if GPS enabled
			if (gpsTracker.canGetLocation())
			{
				// String.valueOf on a double, e.g. 12.5 gives "12.5", which setMap parses back
				// with Double.parseDouble.
				stringLatitude = String.valueOf(gpsTracker.latitude);

				stringLongitude = String.valueOf(gpsTracker.longitude);

				Log.e("Current Latitude==>", stringLatitude + "");
				Log.e("Current Longitude==>", stringLongitude + "");

				if (!stringLatitude.equalsIgnoreCase("0.0"))
				{

					if (!stringLongitude.equalsIgnoreCase("0.0"))
					{

					}
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Bound to btn_later through the injector. It shows RideLaterAlert and, once that is
	 * dismissed, notifies through the cliked field with 0, whereas the ride-now path goes through
	 * getCliked().
	 */
	@OnClick(R.id.btn_later)
	public void btnLaterRide(){
		RideLaterAlert rideLaterAlert = new RideLaterAlert();
		rideLaterAlert.createDialog(getActivity(), new DialogDismiss() {
			@Override
			public void onDismiss() {

				cliked.onViewCliked(0);

			}
		});

	}
}

/*
 * Shows the signed-in user's past rides. onCreateView reads the stored login JSON, starts
 * PastRideAsyncTask with the user's id, and its callback keeps rides whose status is "co", "ca" or
 * "p" in list, which backs a PastRideAdptr on lv_pastRide. A null result or an empty data list
 * shows an alert instead. Tapping an in-process ("p") row writes pickup, drop-off, trip and driver
 * id to shared preferences and then calls getCliked().onViewCliked(4). Tapping any other row opens
 * a PastRideAlert.
 */
package com.drabeto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.asynctask.PastRideAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.dialog.PastRideAlert;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.PastRideData;
import com.drabeto.pojo.PastRideHeader;
import com.drabeto.pojo.TripData;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.MarkerData;
import com.drabeto.utils.UTC;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PastRideFrag extends BaseFragment {

	@InjectView(R.id.txt_common_header) TextView txt_common_header;
	@InjectView(R.id.lv_pastRide) ListView lv_pastRide;
	
	
	/**
	 * Holds only the filtered rides; it is recreated empty on each onCreateView and filled by the
	 * task callback.
	 */
	private List<PastRideData> list;
	private long mLastClickTime;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.past_ride_frag, null);
		ButterKnife.inject(this,view);
		list = new ArrayList<PastRideData>();
		
		Gson gson = new Gson();
		// Only the id of the LoginData stored under "stored_user" is passed to the task.
		String data = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
		LoginData loginData = gson.fromJson(data, LoginData.class);
		User user = new User();
		user.setId(loginData.getId());
		
		Log.e("User id:::::::'",""+user.getId());
		
		new PastRideAsyncTask(user, new AsyncComplete<PastRideHeader>() {
			
			@Override
			public void onTaskComplete(PastRideHeader result) {
				
				// A null result shows the bad-server-response text; a non-null result with no
				// rides shows the server's own message.
				if (result != null) {
				if (result.getData().size() != 0) {
					
					List<PastRideData> listAll = result.getData();
					Log.e("List Size:::'", ""+listAll.size());
					
					// keep only completed, cancelled and in-process rides
					for(PastRideData pr : listAll) {
						Log.e("List Size:::'", ""+list.size());
						
						// Matching here is case-sensitive; e.g. statuses co, x, p keep two rides.
						if(pr.getStatus().equals("co") || pr.getStatus().equals("ca") || pr.getStatus().equals("p")) {
							list.add(pr);
							Log.e("List Size:::'", ""+list.size());
						}
						
					}
					
					Log.e("List Size:::'", ""+list.size());
					// The adapter is given this same list instance, not a copy.
					PastRideAdptr adptr = new PastRideAdptr(getActivity(), list);
					lv_pastRide.setAdapter(adptr);
				} else {
					GenralStaticAlerDialog.createDialog(
							getActivity(),
							getString(R.string.app_name),
							result.getMsg(), null);
				}
				} else {
					GenralStaticAlerDialog.createDialog(
							getActivity(),
							getString(R.string.app_name),
							getString(R.string.bad_server_response), null);
				}
			}
		}, getActivity()).execute();
		
		txt_common_header.setText("PAST RIDES");
		return view;
	}
	
	/**
	 * Builds one row per ride with order id, local date and a status button, and handles row taps.
	 */
	public class PastRideAdptr extends ArrayAdapter<PastRideData> {

		Context context;
		List<PastRideData> pastRideDatas;
		TextView tv_oderId;
		TextView tv_date;
		TextView tv_time;
		Button btn_status;
		/**
		 * Starts at 0, so the first tap always passes the one-second guard.
		 */
		private long mLastClickTime;
		
		public PastRideAdptr(Context context, List<PastRideData> pastRideDatas) {
			super(context, R.layout.past_ride_row, pastRideDatas);
			
			this.context = context;
			this.pastRideDatas = pastRideDatas;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; convertView is not used.
			View rowView = inflater.inflate(R.layout.past_ride_row, null);
			
			tv_oderId =	(TextView) rowView.findViewById(R.id.tv_oderId);
			tv_date =	(TextView) rowView.findViewById(R.id.tv_date);
			tv_time =	(TextView) rowView.findViewById(R.id.tv_date);
			btn_status =	(Button) rowView.findViewById(R.id.btn_ststus);
			tv_oderId.setText("Order No. :"+pastRideDatas.get(position).getId());
			UTC utc = new UTC();
			// The date text is whatever utc.getLocal returns for the ride's trip datetime.
			tv_date.setText(utc.getLocal(pastRideDatas.get(position).getTripDatetime()));
			
			// "co" shows completed and "p" shows Processing; any other status, including "ca",
			// shows canceled with the box_cancelled background.
			if(pastRideDatas.get(position).getStatus().equalsIgnoreCase("co")) {
				btn_status.setText(context.getString(R.string.completed));
			} else if(pastRideDatas.get(position).getStatus().equalsIgnoreCase("p")) {
				btn_status.setText(context.getString(R.string.Processing));
			} else {
				btn_status.setText(context.getString(R.string.canceled));	
				btn_status.setBackgroundResource(R.drawable.box_cancelled);
			}
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ignore clicks within one second of the last opened dialog
					 if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				            return ;
				        }
				        
					// In-process ride: its map and trip state goes into preferences before
					// switching views.
					if(pastRideDatas.get(position).getStatus().equalsIgnoreCase("p")) {
						Gson gson = new Gson();
						MarkerData mark = new MarkerData();
						// Coordinates arrive as strings; a non-numeric value makes
						// Double.parseDouble throw NumberFormatException.
						mark.setLatLng(new LatLng(Double.parseDouble(pastRideDatas.get(position).getPickupLattitude()), Double.parseDouble(pastRideDatas.get(position).getPickupLongitude())));
						mark.setAddress(pastRideDatas.get(position).getPickupAddress());
						mark.setIcon(R.drawable.pin_red);
						mark.setType(getString(R.string.pick_up));
						
						String data = gson.toJson(mark, MarkerData.class);
						DataToPref.setSharedPreferanceData(getActivity(), "user_pickup", data);
						
						// A ride booked without a drop-off has empty drop-off coordinates: "" is stored then.
						String dropeoff = "";
						if (!pastRideDatas.get(position).getDropoffLattitude().equals("")) {
							MarkerData markDopoff = new MarkerData();
							markDopoff.setLatLng(new LatLng(Double.parseDouble(pastRideDatas.get(position).getDropoffLattitude()), Double.parseDouble(pastRideDatas.get(position).getDropoffLongitude())));
							markDopoff.setAddress(pastRideDatas.get(position).getDropoffAddress());
							markDopoff.setIcon(R.drawable.pin_red);
							markDopoff.setType(getString(R.string.drop_off));

							dropeoff = gson.toJson(markDopoff, MarkerData.class);
						}
						// Written even when empty, so any drop-off left from an earlier ride is
						// replaced.
						DataToPref.setSharedPreferanceData(getActivity(), "user_dropoff", dropeoff);
						TripData tripData = new TripData();
						tripData.setDistance(pastRideDatas.get(position).getDistance());
						tripData.setTripId(pastRideDatas.get(position).getId());
						
						
						// The trip record carries only the ride's distance and its id.
						String trip = gson.toJson(tripData, TripData.class);
						DataToPref.setSharedPreferanceData(getActivity(), "user_trip", trip);
						DataToPref.setSharedPreferanceData(getActivity(), Constant.DRIVERID, pastRideDatas.get(position).getDriverId());
						// Runs only after all four preference writes have been made.
						getCliked().onViewCliked(4);
					} else {
						mLastClickTime = SystemClock.elapsedRealtime();
						// The dialog receives the whole PastRideData of the tapped row.
						PastRideAlert alert = new PastRideAlert(getActivity(), pastRideDatas.get(position));
						alert.createDialog();
					}
						                 
                 
				}
			});
			return rowView;
		}
		
	}
	
}

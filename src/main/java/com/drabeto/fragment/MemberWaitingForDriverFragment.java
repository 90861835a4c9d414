/*
 * Searches for a driver for the stored trip while the member waits, widening the radius step by
 * step. onCreateView reads the trip from the "user_trip" preference and takes the position from
 * GPSTracker, and it starts findDriver only when both coordinates were obtained. Each reply
 * schedules or runs the next wider search through handlerForWs. After the 24 km reply, the screen
 * shows a no-driver message and handlerForCancel calls callCancelOrder 20 s later. onDestroy
 * always clears both handlers, while onPause clears them only when the SHOULDCALLPAUSE preference
 * is "yes".
 */
package com.drabeto.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.asynctask.FindDriverAsyncTask;
import com.drabeto.asynctask.UnacceptedRideAsyncTask;
import com.drabeto.customfontclass.CustomButton;
import com.drabeto.customfontclass.CustomTextView;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.locationFinder.GPSTracker;
import com.drabeto.pojo.FindDriverHeader;
import com.drabeto.pojo.TripData;
import com.drabeto.pojo.TripDetailsData;
import com.drabeto.pojo.UnacceptedRideHader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.google.gson.Gson;

public class MemberWaitingForDriverFragment extends BaseFragment {
    @InjectView(R.id.prgBarMember)
    ProgressBar prgBarMember;
    @InjectView(R.id.txtMessage)
    CustomTextView txtMessage;
    @InjectView(R.id.btn_go_home)
    CustomButton btn_go_home;
    @InjectView(R.id.txt_common_header)
    TextView txt_common_header;
    @InjectView(R.id.img_menu)
    ImageView img_menu;
    /**
     * Parsed once in onCreateView and used by findDriver for the trip id. callCancelOrder reads
     * the preference again instead of using this field.
     */
    TripData tripData;
    CountDownTimer timer1;
    /**
     * These stay empty unless getLatLong gets a location, and onCreateView checks for emptiness to
     * decide whether to search at all.
     */
    private String stringLatitude = "";
    private String stringLongitude = "";
    /**
     * The current search radius in km, sent as text. It starts at 3 in onCreateView and rises by 3
     * per reply, so searches run at 3, 6, …, 24, which is eight requests in all.
     */
    int km;
    /**
     * handlerForWs holds the delayed next search, and handlerForCancel holds the delayed automatic
     * cancellation.
     */
    Handler handlerForWs=new Handler();
    Handler handlerForCancel=new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_screen_3a_member_5a, null);
        ButterKnife.inject(this, view);
        img_menu.setVisibility(View.GONE);
        km = 3;
        txt_common_header.setText("WAITING");
        String jSonObject = DataToPref.getSharedPreferanceData(getActivity(), "user_trip");
        Gson gson = new Gson();
        tripData = gson.fromJson(jSonObject, TripData.class);

        getLatLong();

        // If either coordinate string is empty, no search starts and the member is asked to
        // restart the app instead.
        if (!stringLatitude.equalsIgnoreCase("") && !stringLongitude.equalsIgnoreCase("")) {

            findDriver();

        } else {
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.please_restartaapp), null);
        }
        btn_go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(handlerForWs!=null) {
                    handlerForWs.removeCallbacks(null);
                }
                // Going home cancels the trip on the server through callCancelOrder.
                callCancelOrder();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears any disallow-intercept request on the grandparent and its ancestors, then
                // passes the event to this view and consumes it by returning true, so touches do
                // not fall through to the views beneath.
                v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                v.onTouchEvent(event);
                return true;
            }
        });
        return view;
    }

    // Widens the search radius by 3 km per attempt until it reaches 24 km
    public void findDriver() {
        User user = new User();
        user.setKm("" + km);
        user.setTrip_id(tripData.getTripId());
        user.setLattitude(stringLatitude);
        user.setLongitude(stringLongitude);
        new FindDriverAsyncTask(user, new AsyncComplete<FindDriverHeader>() {
            @Override
            public void onTaskComplete(final FindDriverHeader result) {
                Gson gson = new Gson();
                TripDetailsData tripDetailsData = new TripDetailsData();
                // The check runs when a reply arrives, so the reply to the 24 km search ends the
                // loop whatever its content.
                if (km != 24) {
                    // A success flag of "1" delays the next, wider search by 20 s. Any other flag,
                    // or no reply at all, retries at once.
                    if (result != null && result.getSucess().equalsIgnoreCase("1")) {
                        handlerForWs.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The radius grows only when this runnable fires. Clearing
                                // handlerForWs's messages before then leaves km unchanged and
                                // stops the loop.
                                km = km + 3;
                                findDriver();
                                Log.e("DriverData Received ::", "" + result.getMsg());
                            }
                        }, 20000);
                    } else {
                        km = km + 3;
                        findDriver();
                        Log.e("DriverData Received ::", "" + (result != null ? result.getMsg() : null));
                    }
                } else {
                    // The progress bar is hidden and the go-home button is revealed. The
                    // cancellation then runs 20 s later unless handlerForCancel's messages are
                    // cleared first.
                    prgBarMember.setVisibility(View.GONE);
                    txtMessage.setText("No driver found in your area. please try after sometime.");
                    btn_go_home.setVisibility(View.VISIBLE);

                    handlerForCancel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callCancelOrder();
                        }
                    },20000);

                }
            }
        }, getActivity()).execute();
    }

    /**
     * Fills stringLatitude and stringLongitude only when GPSTracker reports that it can get a
     * location. Otherwise, or if construction throws, both keep their previous values and the
     * exception is only logged.
     */
    public void getLatLong() {
        GPSTracker gpsTracker = null;
        try {
            gpsTracker = new GPSTracker(getActivity());
            if (gpsTracker.canGetLocation()) {
                stringLatitude = "" + String.valueOf(gpsTracker.latitude);
                stringLongitude = "" + String.valueOf(gpsTracker.longitude);
                Log.e("Current Latitude==>", stringLatitude);
                Log.e("Current Longitude==>", stringLongitude);

                if (!stringLatitude.equalsIgnoreCase("0.0") && !stringLongitude.equalsIgnoreCase("0.0")) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the trip from the "user_trip" preference again rather than using tripData, and asks
     * the server to drop the unaccepted ride. A success flag of "1" passes 3 to the getCliked()
     * listener, any other flag shows the server's message, and no reply shows bad_server_response.
     */
    public void callCancelOrder() {
        Gson gson = new Gson();
        String jSonObect1 = DataToPref.getSharedPreferanceData(getActivity(), "user_trip");
        TripData tripDetailsData = gson.fromJson(jSonObect1, TripData.class);
        User user = new User();
        Log.e("this is from DriverFinde Page", "" + tripDetailsData.getTripId());
        user.setTrip_id(tripDetailsData.getTripId());
        new UnacceptedRideAsyncTask(user, new AsyncComplete<UnacceptedRideHader>() {
            @Override
            public void onTaskComplete(UnacceptedRideHader result) {
                if (result != null) {
                    if (result.getSucess().equalsIgnoreCase("1")) {
                        getCliked().onViewCliked(3);
                    } else {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                    }

                } else {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                }
            }
        }, getActivity()).execute();

    }



    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause","onDestroy is called");
        // Pending searches and cancellations survive a pause unless this preference holds "yes"
        // (case ignored). In that case both handlers drop all their queued runnables and messages.
        if(DataToPref.getSharedPreferanceData(getActivity(), Constant.SHOULDCALLPAUSE).equalsIgnoreCase("yes")){
            if(handlerForWs!=null) {
                handlerForWs.removeCallbacks(null);
                handlerForWs.removeCallbacksAndMessages(null);
            }
            if(handlerForCancel!=null) {
                handlerForCancel.removeCallbacks(null);
                handlerForCancel.removeCallbacksAndMessages(null);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy","onDestroy is called");
        // Both handlers are cleared here without any condition, so no delayed search or automatic
        // cancellation runs after the fragment is destroyed.
        if(handlerForCancel!=null) {
            handlerForCancel.removeCallbacks(null);
            handlerForCancel.removeCallbacksAndMessages(null);
        }
        if(handlerForWs!=null) {
            handlerForWs.removeCallbacks(null);
            handlerForWs.removeCallbacksAndMessages(null);
        }
    }
}

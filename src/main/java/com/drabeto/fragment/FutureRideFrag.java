/*
 * Shows the signed-in member's upcoming rides and lets the member cancel one. onCreateView reads
 * the stored user JSON from preferences and requests that user's future rides. It keeps only
 * entries whose status is "lr" and hands that list to an inner ArrayAdapter, which draws one row
 * per ride with view-details and cancel buttons. A cancel tap converts the ride time to local
 * time, asks for confirmation and then sends a cancellation. On a success flag of "1", the list
 * object the adapter reads is shortened and the adapter is notified. A second dialog and request
 * pair cancels with a card token and amount.
 */
package com.drabeto.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.asynctask.CancelFutureRideAsyncTask;
import com.drabeto.asynctask.FutureRideAsyncTask;
import com.drabeto.dialog.FutureRideAlert;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.pojo.CancelRideHeader;
import com.drabeto.pojo.FutureRideData;
import com.drabeto.pojo.FutureRideHeader;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.UTC;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FutureRideFrag extends BaseFragment {
    @InjectView(R.id.lv_future_ride_member)
    ListView lv_futureRide;
    @InjectView(R.id.txt_common_header)
    TextView txt_common_header;
    private long mLastClickTime;
    /**
     * Holds only rides whose status is "lr". The adapter is built on this same object, so a
     * removal here followed by notifyDataSetChanged drops that row from the list view.
     */
    private List<FutureRideData> list;
    FutureRideAdapter futureRideAdapter;
    /**
     * Parsed from the "stored_user" preference in onCreateView. showThirtyMinutesDialog later
     * reads its token ID, so that dialog depends on onCreateView having run first.
     */
    LoginData loginData;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.future_ride_frag, null);
        ButterKnife.inject(this, view);
        list = new ArrayList<FutureRideData>();
        Gson gson = new Gson();
        String StringLogingSData = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
        loginData = gson.fromJson(StringLogingSData, LoginData.class);
        User user = new User();
        // Only the id is set on the request user.
        user.setId(loginData.getId());
        Log.e("User id:::::::'", "" + user.getId());
        new FutureRideAsyncTask(user, new AsyncComplete<FutureRideHeader>() {
            @Override
            public void onTaskComplete(FutureRideHeader result) {
                // There are three outcomes: no reply shows bad_server_response, an empty data list
                // shows the server's own message, and any other reply binds the filtered list.
                if (result != null) {
                    if (result.getData().size() != 0) {
                        List<FutureRideData> listAll = result.getData();
                        Log.e("List Size:::'", "" + listAll.size());
                        for (FutureRideData futureRideData : listAll) {
                            Log.e("List Size:::'", "" + list.size());
                            // The comparison is exact. If no entry matches, an empty adapter is
                            // still set and no message is shown. Example: three rides with
                            // statuses "lr", "x" and "lr" leave two rows.
                            if (futureRideData.getStatus().equals("lr")) {
                                list.add(futureRideData);
                                Log.e("List Size:::'", "" + list.size());
                            }
                        }
                        Log.e("List Size:::'", "" + list.size());
                        // getActivity() becomes the adapter's context, which getView uses to
                        // obtain the layout inflater.
                        futureRideAdapter = new FutureRideAdapter(getActivity(), list);
                        lv_futureRide.setAdapter(futureRideAdapter);
                    } else {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                    }
                } else {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                }
            }
        }, getActivity()).execute();
        txt_common_header.setText("UPCOMING RIDES");
        return view;
    }

    /**
     * Draws each ride as a row showing its id, its local date and two buttons. futureRideData is
     * the fragment's list object, so it reflects the cancellations made through list.
     */
    public class FutureRideAdapter extends ArrayAdapter<FutureRideData> {
        Context context;
        /**
         * These widget fields are overwritten on every getView call, so they point only at the
         * most recent row. The click listeners below rely on the captured position, not on these
         * fields.
         */
        TextView tv_oderId, tv_date;
        Button btn_view_details, btn_cancel;
        /**
         * There is one timestamp for the whole adapter, so the one-second guard on view-details
         * spans all rows rather than each row separately.
         */
        private long mLastClickTime;
        List<FutureRideData> futureRideData;

        public FutureRideAdapter(Context context, List<FutureRideData> futureRideData) {
            // Rows do not use the layout passed to the superclass, because getView is overridden
            // and inflates custom_future_ride_row itself.
            super(context, R.layout.past_ride_row, futureRideData);
            this.context = context;
            this.futureRideData = futureRideData;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is not used, so each row's
            // listeners are bound to that call's position.
            final View view = vi.inflate(R.layout.custom_future_ride_row, null);
            tv_oderId = (TextView) view.findViewById(R.id.tv_oderId);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            btn_view_details = (Button) view.findViewById(R.id.btn_view_details);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            tv_oderId.setText("Order No. :" + futureRideData.get(position).getId());


            UTC utc = new UTC();
            tv_date.setText(utc.getLocal(futureRideData.get(position).getLaterride_date()));
            btn_view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    // The time is stored only when a tap is accepted. Example: an accepted tap at
                    // 5000 ms stores 5000. A tap on any row at 5600 ms is dropped (600 < 1000),
                    // and one at 6000 ms opens the dialog and stores 6000.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // FutureRideAlert receives the whole ride object for this row's position.
                    FutureRideAlert futureRideAlert = new FutureRideAlert(getActivity(), futureRideData.get(position));
                    futureRideAlert.createDialog();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strLaterRideDate=futureRideData.get(position).getLaterride_date();
                    // If the local time string does not parse with the pattern below, the
                    // ParseException is caught and only logged, so no confirmation dialog appears.
                    try {
                        UTC utc=new UTC();
                        String strInLocal=utc.getLocalSpecificFormat(
                                strLaterRideDate);
                        // getLocalSpecificFormat has to return text in exactly this yyyy-MM-dd
                        // HH:mm:ss form for fm.parse to succeed.
                        SimpleDateFormat fm=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date futureDateInLocal=fm.parse(strInLocal);
                        Date currentDate=new Date();
                        long difference=futureDateInLocal.getTime()-currentDate.getTime();
                        long seconds=difference/1000%60;
                        long minutes=difference/(60*1000)%60;
                        long hours=difference/(60*60*1000)%24;
                        long days=difference/(24*60*60*1000);
                        // The dialog receives the ride id and the row position. On success, the
                        // position chooses which list entry to remove.
                        showCancelConfirmationDialog(getActivity(), getString(R.string.app_name), getString(R.string.are_you_sure_you_want_to_cancel), futureRideData.get(position).getId(), position);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }


    /**
     * Builds a non-cancelable two-button dialog, so neither a back press nor an outside tap closes
     * it. Only OK or Cancel dismiss it.
     */
    public void showCancelConfirmationDialog(Context context, String title, String description, final String tripId, final int position) {
        final TextView txtTitle, txtDescription;
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the custom layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_alert_dialog_with_two_button);
        txtTitle = (TextView) dialog.findViewById(R.id.tv_tiattle);
        txtDescription = (TextView) dialog.findViewById(R.id.tv_description);
        txtTitle.setText(context.getString(R.string.app_name));
        txtDescription.setText(description);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setText(getResources().getString(R.string.OK));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(getResources().getString(R.string.cancel));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Runs with the trip id and position captured when this dialog was built.
                callCancelFutureRide(tripId, position);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a cancellation with total amount "0" and id "0". Only a reply whose success flag is
     * "1" (case ignored) changes anything. A null reply or any other flag shows the member
     * nothing.
     */
    public void callCancelFutureRide(String tripId, final int position) {
        User user = new User();
        user.setTrip_id(tripId);
        user.setTotalamount("0");
        user.setId("0");
        new CancelFutureRideAsyncTask(user, new AsyncComplete<CancelRideHeader>() {
            @Override
            public void onTaskComplete(CancelRideHeader result) {
                if (result != null && result.getSucess().equalsIgnoreCase("1")) {
                    // Removes by the position captured when the row was drawn. The adapter then
                    // has to be notified so the list view redraws.
                    list.remove(position);
                    if (futureRideAdapter != null) {
                        futureRideAdapter.notifyDataSetChanged();
                        // The success message is shown only inside the adapter check, so it
                        // appears only once the ride list has been bound.
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), ""+result.getMsg(), null);
                    }
                }
            }
        }, getActivity()).execute();
    }

   /**
    * Confirms a paid cancellation. OK checks the stored login's token ID, not the tokenId
    * argument. When that ID is empty (case ignored), an alert asks for card details, and
    * dismissing it closes this dialog and passes 7 to the getCliked() listener. Otherwise the
    * dialog closes and CancelRideWithTokenID sends the tokenId argument with cancelAmount.
    */
   public void showThirtyMinutesDialog(final Context context, String title, String description
           , final String tokenId, final String tripId, final int position, final String cancelAmount) {
        final TextView txtTitle, txtDescription;
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_alert_dialog_with_two_button);
        txtTitle = (TextView) dialog.findViewById(R.id.tv_tiattle);
        txtDescription = (TextView) dialog.findViewById(R.id.tv_description);
        txtTitle.setText(context.getString(R.string.app_name));
        txtDescription.setText(description);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setText(getResources().getString(R.string.OK));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(getResources().getString(R.string.cancel));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loginData.getTokenID().equalsIgnoreCase("")){
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name),"Please enter card details", new DialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog.dismiss();
                            getCliked().onViewCliked(7);
                        }
                    });
                }else {
                    dialog.dismiss();
                    CancelRideWithTokenID(tripId, position, cancelAmount, tokenId);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Unlike callCancelFutureRide, this sends the token as the user id along with the given
     * amount, and it reports every outcome. Success removes the row and shows the server message,
     * any other flag shows the server message, and a null reply shows bad_server_response.
     */
    public void CancelRideWithTokenID(String tripId, final int position, String cancelAmount, String tokenId){
        User user = new User();
        user.setTrip_id(tripId);
        user.setId(tokenId);
        user.setTotalamount(cancelAmount);
        new CancelFutureRideAsyncTask(user, new AsyncComplete<CancelRideHeader>() {
            @Override
            public void onTaskComplete(CancelRideHeader result) {
                if (result != null) {
                    if (result.getSucess().equalsIgnoreCase("1")) {
                        // This is the same removal by captured position as in
                        // callCancelFutureRide, so the position has to still match the list entry
                        // when the reply arrives.
                        list.remove(position);
                        if (futureRideAdapter != null) {
                            futureRideAdapter.notifyDataSetChanged();
                            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), ""+result.getMsg(), null);
                        }
                    }else{
                        GenralStaticAlerDialog.createDialog(getActivity(),getString(R.string.app_name),""+result.getMsg(),null);
                    }
                }
                else {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                }
            }
        }, getActivity()).execute();
    }
}

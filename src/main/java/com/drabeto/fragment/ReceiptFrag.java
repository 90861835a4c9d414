/*
 * Shows the receipt for a finished trip and takes payment for it, either by cash or through the
 * payment server, and handles results returned by PayPal's PaymentActivity. onCreateView reads the
 * stored trip, fetches its details in the background and fills the labels and the total. The cash
 * and confirm buttons each post the trip id to the server. A successful reply opens a driver
 * rating dialog, and closing it resets stored receipt state and navigates with code 3.
 * PayPalService is started when the view is created and stopped when it is destroyed.
 */
package com.drabeto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.drabeto.asynctask.CashPaymentAsyncTask;
import com.drabeto.asynctask.GetTransectionIdAsyncTask;
import com.drabeto.asynctask.RidePaymentAsyncTask;
import com.drabeto.asynctask.TripDtailsAsyncTask;
import com.drabeto.dialog.DriverRatingAlert;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.pojo.CashPaymentHader;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.RidePaymentHader;
import com.drabeto.pojo.TripData;
import com.drabeto.pojo.TripDetailsHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AlertUtils;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.AthId;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.PaymentData;
import com.drabeto.utils.TransectionId;
import com.drabeto.utils.UTC;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;

public class ReceiptFrag extends BaseFragment {

    @InjectView(R.id.tv_pickup)
    TextView tv_pickup;
    @InjectView(R.id.tv_dropeoff)
    TextView tv_dropeoff;
    @InjectView(R.id.tv_distance)
    TextView tv_distancen;
    @InjectView(R.id.tv_total_cost)
    TextView tv_total_cost;
    @InjectView(R.id.btn_confirm)
    Button btn_confirm;
    @InjectView(R.id.txt_common_header)
    TextView txt_common_header;
    @InjectView(R.id.tv_carBaseFare)
    TextView tv_carBaseFare;
    @InjectView(R.id.tv_pickupTime)
    TextView tv_pickupTime;
    @InjectView(R.id.tv_dropOffTime)
    TextView tv_dropOffTime;
    @InjectView(R.id.tv_journeyTime)
    TextView tv_journeyTime;
    @InjectView(R.id.tv_triptimeFare)
    TextView tv_triptimeFare;
    @InjectView(R.id.tv_distanceFare)
    TextView tv_distanceFare;
    /**
     * Holds the total amount as the server sent it. It stays "0" until the trip details arrive,
     * and getThingToBuy parses it with BigDecimal, which throws NumberFormatException on text that
     * is not a number.
     */
    String tottalPayment = "0";
    Boolean flag = false;
    /**
     * Set in onCreateView from stored JSON. onPayCash and sendTripIdToWeb read its trip id, so
     * both depend on onCreateView having run.
     */
    TripData tripData;
    private static final String CONFIG_CLIENT_ID = Constant.CLENTID;

    /**
     * Matched in onActivityResult to pick out results from the payment activity.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;

    /**
     * Shared by every instance and handed to PayPalService as an intent extra in onCreateView,
     * using the SDK's sandbox environment.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID)
            .merchantPrivacyPolicyUri(
                    Uri.parse("https://www.example.com/privacy"))
            .merchantUserAgreementUri(
                    Uri.parse("https://www.example.com/legal"));
    private String TAG = "this is from payPal";
    /**
     * Read only in onActivityResult; a null value there leaves the payment authorization null.
     */
    AthId accessToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.receipt_screen, null);
        // Must run before any injected field is touched, such as txt_common_header a few lines
        // below.
        ButterKnife.inject(this, view);
        // Each time the view is created, the stored close status and the saved pickup and dropoff
        // strings are cleared.
        DataToPref.setSharedPreferanceData(getActivity(), Constant.CLASELSTATUS, "");

        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        getActivity().startService(intent);

        DataToPref.setSharedPreferanceData(getActivity(), "user_pickup", "");
        DataToPref.setSharedPreferanceData(getActivity(), "user_dropoff", "");
        txt_common_header.setText("RECEIPT");
        Gson gson = new Gson();
        String userTripDetailsjson = DataToPref.getSharedPreferanceData(getActivity(), "user_trip");
        // tripData is dereferenced right away, so a trip must already be stored under "user_trip"
        // when this screen opens.
        tripData = gson.fromJson(userTripDetailsjson, TripData.class);

        User user = new User();
        user.setTrip_id(tripData.getTripId());

        // The callback fills the views when data is present, shows the server's msg when data is
        // null, and shows a bad-response dialog when there is no result at all.
        new TripDtailsAsyncTask(user, new AsyncComplete<TripDetailsHeader>() {
            @Override
            public void onTaskComplete(TripDetailsHeader result) {
                if (result != null) {

                    if (result.getData() != null) {
                        tv_pickup.setText(result.getData().getPickupAddress());
                        tv_dropeoff.setText(result.getData().getDropoffAddress() + "");
                        tv_distancen.setText(result.getData().getDistance() + " KM");
                        tv_distanceFare.setText(getString(R.string.strCurrency) + result.getData().getDistanceFare());
                        tv_total_cost.setText(getString(R.string.strCurrency) + result.getData().getTotalamount());
                        tv_carBaseFare.setText(result.getData().getBaseFare() + "/KM");

                        UTC utc = new UTC();
                        // localTime is only logged; the two time labels below convert the start
                        // and end times again.
                        String localTime = utc.getLocalTime(result.getData().getTripStartTime() + "");
                        Log.e("Time converted,", localTime + "");
                        tv_pickupTime.setText(utc.getLocalTime(result.getData().getTripStartTime()) + "");
                        tv_dropOffTime.setText(utc.getLocalTime(result.getData().getTripEndTime()) + "");
                        tv_journeyTime.setText(result.getData().getTripDuration() + "");
                        // Saving the total here lets a later payment amount follow the server's
                        // figure.
                        tottalPayment = result.getData().getTotalamount();
                    } else {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                    }
                } else {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                }

            }
        }, getActivity()).execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The payment service started with this view stops with it.
        getActivity().stopService(new Intent(getActivity(), PayPalService.class));
    }

    /**
     * Posts the trip id as a cash payment. Success means getSucess equals "1", ignoring case; any
     * other value shows the server's message.
     */
    @OnClick(R.id.btn_payCash)
    public void onPayCash() {

        User user = new User();
        user.setTrip_id(tripData.getTripId());

        new CashPaymentAsyncTask(user,new AsyncComplete<CashPaymentHader>() {
            @Override
            public void onTaskComplete(CashPaymentHader result) {
                if (result != null) {
                    if(result.getSucess().equalsIgnoreCase("1"))
                    {
                        // On dismissal this path navigates with code 3 before clearing the close
                        // status, while sendTripIdToWeb clears the status first.
                        DriverRatingAlert clContactUs=new DriverRatingAlert(getActivity(), new DialogDismiss() {
                            @Override
                            public void onDismiss() {
                                flag = false;
                                DataToPref.setSharedPreferanceData(getActivity(), "show_receipt", "false");
                                getCliked().onViewCliked(3);

                                DataToPref.setSharedPreferanceData(getActivity(), Constant.CLASELSTATUS, "");
                            }
                        });
                        clContactUs.createDialog();
                    }
                    else
                    {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                    }
                }    else {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                }
            }
        },getActivity()).execute();

    }
    /**
     * Reads the stored login. An empty token ID navigates with code 7. Otherwise the method shows
     * a progress dialog and sends the token ID as the payment id; sendTripIdToWeb's callback
     * closes that dialog.
     */
    @OnClick(R.id.btn_confirm)
    public void onBuyPressed() {
    Gson gson=new Gson();
    LoginData mLoginData=gson.fromJson(DataToPref.getSharedPreferanceData(getActivity(),"stored_user"),LoginData.class);
    if(mLoginData.getTokenID().equalsIgnoreCase(""))
    {
        getCliked().onViewCliked(7);
    }
    else
    {
        AlertUtils.showCustomProgressDialog("TaxiApp",getString(R.string.plz_wait_alert_dialog),getActivity());
        sendTripIdToWeb(mLoginData.getTokenID());
    }
    }

    /**
     * Builds a PayPal payment for tottalPayment with a fixed currency string, the app name as the
     * item description and the given intent.
     */
    private PayPalPayment getThingToBuy(String paymentIntent) {
        return new PayPalPayment(new BigDecimal(tottalPayment), "$.", getString(R.string.app_name),
                paymentIntent);
    }

    /**
     * Only request code 1 is fully handled. An OK result with a confirmation logs the proof of
     * payment, then takes response.id from the confirmation JSON as the payment id and sends it to
     * the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                final PaymentData datap = new PaymentData();
                // Assumes data is non-null whenever the result is OK.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {

                        Log.e(TAG, confirm.getProofOfPayment().toString() + "");
                        Log.e(TAG, confirm.getProofOfPayment().getTransactionId() + "");
                        Log.e(TAG, confirm.getProofOfPayment().getPaymentId() + "");
                        Log.e(TAG, confirm.getProofOfPayment().getState() + "");


                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject()
                                .toString(4));
                        // Without a PayPal access token the transaction is not looked up below.
                        datap.setAuthorization(accessToken != null ? accessToken.getToken() : null);
                        try {
                            // If the response object or its id is missing, the JSONException is
                            // caught here, and neither the payment id nor the server call is set.
                            datap.setPaymentId(confirm.toJSONObject().getJSONObject("response").getString("id"));
                            sendTripIdToWeb(confirm.toJSONObject().getJSONObject("response").getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The lookup runs only with a non-empty token. Its callback dismisses the
                        // progress dialog only when no transaction id comes back.
                        if (accessToken != null && !accessToken.getToken().equals("")) {
                            new GetTransectionIdAsyncTask(new AsyncComplete<TransectionId>() {
                                @Override
                                public void onTaskComplete(TransectionId result) {
                                    if (result == null || result.getTrasId().equals("")) {
                                        AlertUtils.dismissDialog();
                                    }
                                }
                            }, datap).execute();
                        }
                        confirm.toJSONObject();

                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("ProfileSharingExample", "The user canceled.");
        }
        else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Log.i(
                    "ProfileSharingExample",
                    "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
        }

        }

    /**
     * Sends the trip id together with the given id, which is either the login token or a PayPal
     * payment id, to the ride-payment endpoint.
     */
    public void sendTripIdToWeb(String id) {
        User user = new User();
        user.setTrip_id(tripData.getTripId());
        user.setId(id);
        new RidePaymentAsyncTask(user, new AsyncComplete<RidePaymentHader>() {
            @Override
            public void onTaskComplete(RidePaymentHader result) {
                // Dismisses the progress dialog before checking the result, so it closes on
                // success, failure and a null reply alike.
                AlertUtils.dismissDialog();
                if (result != null) {
                    if(result.getSucess().equalsIgnoreCase("1"))
                    {
                        DriverRatingAlert clContactUs=new DriverRatingAlert(getActivity(), new DialogDismiss() {
                            @Override
                            public void onDismiss() {
                                // Closing the rating dialog marks the receipt as no longer shown
                                // and clears the close status before navigating with code 3.
                                flag = false;
                                DataToPref.setSharedPreferanceData(getActivity(), "show_receipt", "false");
                                DataToPref.setSharedPreferanceData(getActivity(), Constant.CLASELSTATUS, "");
                                getCliked().onViewCliked(3);

                            }
                        });
                        clContactUs.createDialog();
                    }
                    else
                    {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), result.getMsg(), null);
                    }
                }    else {
                    GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                }
            }
        },getActivity()).execute();
    }
}

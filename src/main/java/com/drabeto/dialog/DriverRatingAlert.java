/*
 * Shows a modal dialog in which a member rates and comments on the current driver, and sends that
 * rating to the server. createDialog inflates the layout, binds views through ButterKnife, and
 * fills the driver's photo and name from driver details stored as JSON in shared preferences. OK
 * with no comment and zero stars only closes the dialog. Otherwise it starts DriverRatingAsyncTask
 * with the member id, driver id, comment and rating, and reports the outcome in a
 * GenralStaticAlerDialog. The DialogDismiss callback runs when the user cancels, closes the dialog
 * empty, or dismisses the success message.
 */
package com.drabeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.asynctask.DriverRatingAsyncTask;
import com.drabeto.pojo.DriverDetailsData;
import com.drabeto.pojo.DriverRatingData;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.CircleTransform;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class DriverRatingAlert {

    View view;
    Context context;
    /**
     * Called once the rating flow ends; it does not run after a failed send, because the rating
     * dialog stays open then.
     */
    DialogDismiss callback;
    Dialog dialog;

    @InjectView(R.id.iv_proPic)
    ImageView iv_proPic;

    @InjectView(R.id.tv_driverName)
    TextView tv_driverName;

    @InjectView(R.id.rb_driverRating)
    RatingBar rb_driverRating;

    @InjectView(R.id.et_memberCommante)
    EditText et_memberCommante;

    @InjectView(R.id.btn_ok)
    Button btn_ok;

    @InjectView(R.id.btn_cancel)
    Button btn_cancel;


    /**
     * Only stores its arguments; nothing is inflated or shown until createDialog is called.
     */
    public DriverRatingAlert(Context context, DialogDismiss callback) {
        this.context = context;
        this.callback = callback;
    }

    public void createDialog() {
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_rate_review, null);
        // The injected fields stay null until this call, so it must come before any use of the
        // views below.
        ButterKnife.inject(this, view);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps do not close the dialog, so it can only close through the
        // buttons that invoke the callback.
        dialog.setCancelable(false);
        Gson gson = new Gson();
        String StringDriverdata = DataToPref.getSharedPreferanceData(context, Constant.DRIVERDETAILSDATA);
        // createDialog needs both the driver details and the stored user entries to be saved as
        // JSON before it is called.
        final DriverDetailsData driverDetailsData = gson.fromJson(StringDriverdata, DriverDetailsData.class);

        String StringUserData = DataToPref.getSharedPreferanceData(context, "stored_user");
        final LoginData loginData = gson.fromJson(StringUserData, LoginData.class);

        Log.e("driverDetailsData.getProfileImage()", driverDetailsData.getProfileImage() + "");
        // The stored image name is appended to the base URL, and the same drawable is shown while
        // loading and on error.
        Picasso.with(context).load("http://cabservice.example/driver/driver_profile_image/"+driverDetailsData.getProfileImage()).placeholder(context.getResources().getDrawable(R.drawable.pic_signup)).error(context.getResources().getDrawable(R.drawable.pic_signup)).transform(new CircleTransform()).into(iv_proPic);
        tv_driverName.setText(driverDetailsData.getName());

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing entered: just close without sending a rating
                if (et_memberCommante.getText().toString().trim().equals("") && rb_driverRating.getRating() == 0.0f) {
                    dialog.dismiss();
                    callback.onDismiss();
                } else {
                    // With stars set but no comment, or the reverse, the rating is still sent; the
                    // comment is sent trimmed.
                    User user = new User();
                    user.setMember_id(loginData.getId());
                    user.setDriver_id(driverDetailsData.getId());
                    user.setComment(et_memberCommante.getText().toString().trim());
                    // The float rating becomes text, so 3.5 stars is sent as "3.5" and 4 stars as
                    // "4.0".
                    user.setRat(rb_driverRating.getRating() + "");
                    new DriverRatingAsyncTask(user, new AsyncComplete<DriverRatingData>() {
                        @Override
                        public void onTaskComplete(DriverRatingData result) {
                            if (result != null) {
                                // On success the rating dialog closes now, but the outer callback
                                // waits until the user taps OK on the message alert.
                                if (result.getSucess().equalsIgnoreCase("1")) {
                                    GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), result.getMsg(), new DialogDismiss() {
                                        @Override
                                        public void onDismiss() {
                                            callback.onDismiss();
                                        }
                                    });
                                    dialog.dismiss();
                                } else {
                                    // On a failure flag the server message is shown and the rating
                                    // dialog stays open, so the user can try again.
                                    GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), result.getMsg(), null);
                                }
                            } else {
                                // A null result means the reply could not be parsed, so a generic
                                // bad-response message is shown.
                                GenralStaticAlerDialog.createDialog(context, context.getString(R.string.app_name), context.getString(R.string.bad_server_response), null);
                            }
                        }
                    }, context).execute();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onDismiss();
            }
        });
        // The view is attached after its listeners are set, and show comes last.
        dialog.setContentView(view);

        dialog.show();

    }

}

/*
 * Shows a read-only dialog with one booked ride's pickup and drop-off addresses, distance,
 * per-kilometre base fare and approximate total fare. The values come from the FutureRideData
 * passed to the constructor, formatted with a currency prefix or a unit suffix. The OK button
 * closes the dialog in every case, and the window is widened to the full parent width before it is
 * shown.
 */
package com.drabeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.pojo.FutureRideData;
import com.drabeto.utils.DialogDismiss;

public class FutureRideAlert {

    View view;
    Context context;
    Dialog dialog;
    DialogDismiss dialogDismiss;
    FutureRideData futureRideData;

    @InjectView(R.id.tv_pickup)
    TextView tv_pickup;

    @InjectView(R.id.tv_dropeoff)
    TextView tv_dropeoff;

    @InjectView(R.id.tv_distance)
    TextView tv_distance;

    @InjectView(R.id.tv_carRate)
    TextView tv_carRate;

    @InjectView(R.id.tv_approxFare)
    TextView tv_approxFare;

    @InjectView(R.id.btn_ok)
    Button btn_ok;

    /**
     * The ride data is stored here and read only when createDialog builds the views.
     */
    public FutureRideAlert(Context context, FutureRideData futureRideData) {
        this.context = context;
        this.futureRideData = futureRideData;
    }

    public void createDialog() {
        // The layout used is the ride-details layout, and it is inflated without a parent.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.past_ride_details, null);
        ButterKnife.inject(this, view);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tv_pickup.setText(futureRideData.getPickupAddress());
        tv_dropeoff.setText(futureRideData.getDropoffAddress());
        // A distance of 12 is shown as "12 KM", and a base fare of 10 as the currency string
        // followed by "10 /KM".
        tv_distance.setText(futureRideData.getDistance() + " KM");
        tv_carRate.setText(context.getString(R.string.strCurrency) + futureRideData.getBaseFare() + " /KM");
        tv_approxFare.setText(context.getString(R.string.strCurrency) + futureRideData.getTotalamount());
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches only dismiss, so the ride status does not change what OK does.
                if (futureRideData.getStatus().equalsIgnoreCase("p")) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Existing window attributes are copied first, so only the width and height below are
        // changed.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The window size is set before show, so the dialog opens at full width.
        dialog.show();

    }

}

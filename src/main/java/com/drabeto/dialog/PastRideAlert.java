/*
 * Shows a title-less, full-width dialog that summarises one past ride. The constructor only stores
 * the context and ride data; createDialog then inflates past_ride_details, lets ButterKnife fill
 * the annotated views, writes the ride's addresses, distance, rate and total into them, and shows
 * the dialog, whose OK button closes it.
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
import com.drabeto.pojo.PastRideData;
import com.drabeto.utils.DialogDismiss;

public class PastRideAlert {

    public PastRideAlert(Context context,PastRideData pastRideData){
        this.context = context;
        this.pastRideData = pastRideData;
    }
    View view;
    Dialog dialog;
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


    Context context;
    DialogDismiss dialogDismiss;



    PastRideData pastRideData;
    public void createDialog() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.past_ride_details, null);
        // Must precede the setText calls below, which would otherwise run on null fields.
        ButterKnife.inject(this, view);


        dialog = new Dialog(context);
        // Requested before setContentView further down, since Android refuses window features
        // asked for after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tv_pickup.setText(pastRideData.getPickupAddress());
        tv_dropeoff.setText(pastRideData.getDropoffAddress());
        tv_distance.setText(pastRideData.getDistance()+" KM");
        // The currency text from resources comes first, so a base fare of 10 shows as that prefix
        // followed by "10 /KM".
        tv_carRate.setText(context.getString(R.string.strCurrency)+pastRideData.getBaseFare() + " /KM");
        tv_approxFare.setText(context.getString(R.string.strCurrency)+pastRideData.getTotalamount());
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           // getStatus must not return null here, since equalsIgnoreCase is called on its result.
           if(pastRideData.getStatus().equalsIgnoreCase("p")){
               dialog.dismiss();
           }else{
               dialog.dismiss();
           }
            }
        });
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Starting from the window's current attributes means only width and height change when
        // they are applied.
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        dialog.show();

    }

}

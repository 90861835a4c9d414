/*
 * Shows a title-less alert from custom_alert_dialog with the given title and description.
 * createDialog inflates the layout, fills the two text views found by id, and wires OK to close
 * the dialog and then notify the caller.
 */
package com.drabeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabeto.R;
import com.drabeto.utils.DialogDismiss;

public class StaticAlerDialog {
    TextView tv_tiattle;
    TextView tv_description;
    Button btn_ok;
    Context context;
    private LayoutInflater layoutinfl;
    View view;
    Dialog dlg;

    public void createDialog(Context context, String tiatle, String descripation, final DialogDismiss dialogDismiss) {
        this.context = context;
        dlg = new Dialog(context);
        layoutinfl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutinfl.inflate(R.layout.custom_alert_dialog, null);
        tv_tiattle = (TextView) view.findViewById(R.id.txt_title);
        tv_tiattle.setText(tiatle);
        tv_description = (TextView) view.findViewById(R.id.txt_description);
        tv_description.setText(descripation);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // dialogDismiss is called without a null check, so callers must pass a callback.
                dialogDismiss.onDismiss();

            }
        });
        // Requested before setContentView, as Android rejects window features once content has
        // been added.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(view);


        dlg.show();

    }
}

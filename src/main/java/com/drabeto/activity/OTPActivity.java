/*
 * Collects a four-digit one-time code for the member stored under the preference key "stored_user"
 * and submits it with OtpAsyncTask. onCreate restores that member from JSON, binds the views
 * through ButterKnife, and wires text watchers that move focus forward as each box fills and back
 * as it empties. onBtnNextClick rejects the input if any box is blank. Otherwise it joins the four
 * boxes into one code and sends it with the member id. On a success flag of "1" it saves the
 * cancel amount and the returned member data to preferences, then replaces the task with
 * MainActivity; other outcomes show an alert and stay on this screen.
 */
package com.drabeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drabeto.R;
import com.drabeto.asynctask.OtpAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.dialog.StaticAlerDialog;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.OtpHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.google.gson.Gson;
import com.nullwire.trace.ExceptionHandler;

public class OTPActivity extends BaseActivity {
    @InjectView(R.id.edt_first_digit)
    EditText edt_first_digit;

    @InjectView(R.id.edt_second_digit)
    EditText edt_second_digit;

    @InjectView(R.id.edt_third_digit)
    EditText edt_third_digit;

    @InjectView(R.id.edt_forth_digit)
    EditText edt_forth_digit;

    @InjectView(R.id.btn_next)
    Button btn_next;

    @InjectView(R.id.btn_cancel)
    Button btn_cancel;

    /**
     * Member read back from preferences in onCreate; its id goes out with the code, so
     * onBtnNextClick relies on onCreate having parsed it.
     */
    LoginData memberData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Hands uncaught exceptions from this context to the reporting library along with its
        // submission endpoint.
        ExceptionHandler.register(this, "http://crashlogs.example/ws/crashcall.php");
        String dataOfMember = DataToPref.getSharedPreferanceData(OTPActivity.this, "stored_user");
        Gson mGson = new Gson();
        // Parses the stored JSON into the same LoginData shape that a successful submission writes
        // back later.
        memberData = mGson.fromJson(dataOfMember, LoginData.class);
        // Injection must come before the listener setup below, since the view fields stay null
        // until it runs.
        ButterKnife.inject(OTPActivity.this);
        // The first box only steps forward, because no box precedes it.
        edt_first_digit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after the edit, so clearing this box leaves focus where it is.
                if (edt_first_digit.length() >= 1) {
                    edt_second_digit.requestFocus();
                }
            }
        });

        edt_second_digit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing moves focus to the third box, and deleting back to empty returns it to
                // the first, so backspace walks left across the boxes.
                if (edt_second_digit.length() >= 1) {
                    edt_third_digit.requestFocus();
                } else {
                    edt_first_digit.requestFocus();
                }
            }
        });

        edt_third_digit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edt_third_digit.length() >= 1) {
                    edt_forth_digit.requestFocus();
                } else {
                    edt_second_digit.requestFocus();
                }
            }
        });

        edt_forth_digit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box only steps backward; filling it leaves focus there, ready for the
                // next button.
                if (edt_forth_digit.length() < 1) {
                    edt_third_digit.requestFocus();
                }
            }
        });


        // Cancel closes the screen without sending any request.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }

    /**
     * The injector also wires this method to the next button through its debouncing listener.
     */
    @OnClick(R.id.btn_next)
    public void onBtnNextClick() {
        // Because of trim(), a box holding only spaces counts as empty, so boxes "1", " ", "3",
        // "4" are rejected.
        if (edt_first_digit.getText().toString().trim().equals("") || edt_second_digit.getText().toString().trim().equals
                ("") || edt_third_digit.getText().toString().trim().equals("") || edt_forth_digit.getText().toString().trim().equals("")) {
            StaticAlerDialog alerDialog = new StaticAlerDialog();
            alerDialog.createDialog(OTPActivity.this, getString(R.string.app_name), "Please enter valid OTP no", new
                    DialogDismiss() {
                        @Override
                        public void onDismiss() {

                        }
                    });
        } else {
            User user = new User();
            // The untrimmed texts are joined in box order, so boxes 4, 7, 0 and 2 give "4702".
            user.setOtpNo(edt_first_digit.getText().toString() + edt_second_digit.getText().toString() + edt_third_digit
                    .getText().toString() + edt_forth_digit.getText().toString());
            user.setMember_id(memberData.getId());

            // The callback gets the task's result, and the code picks one of four paths: success,
            // a non-"1" flag, missing data, or no result at all.
            new OtpAsyncTask(user, new AsyncComplete<OtpHeader>() {
                @Override
                public void onTaskComplete(final OtpHeader result) {
                    if (result != null) {
                        if (result.getData() != null) {
                            // Success is the string "1", compared case-insensitively; any other
                            // flag shows the server's message as both title and body.
                            if (result.getSucess().equalsIgnoreCase("1")) {
                                // Prefixing with "" turns the cancel amount into text before it is
                                // saved.
                                DataToPref.setSharedPreferanceData(getApplicationContext(), Constant.CANCELAMOUNT, ""
                                        + result.getData().getCancel_amount());
                                GenralStaticAlerDialog.createDialog(OTPActivity.this, getString(R.string.app_name),
                                        result.getMsg(), new DialogDismiss() {
                                            // Navigation waits until the user dismisses the
                                            // success message.
                                            @Override
                                            public void onDismiss() {
                                                Gson mGson = new Gson();
                                                // Replaces the "stored_user" JSON that onCreate read
                                                // with the data the server returned.
                                                String mJsonObject = mGson.toJson(result.getData(), LoginData.class);
                                                Log.e("Stored user==>", "" + mJsonObject);
                                                DataToPref.setSharedPreferanceData(OTPActivity.this, "stored_user",
                                                        mJsonObject);
                                                Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                                                // NEW_TASK with CLEAR_TASK empties the existing
                                                // task, so Back from MainActivity cannot return
                                                // here; finish() then ends this instance as well.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                                        .FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                            } else {
                                GenralStaticAlerDialog.createDialog(OTPActivity.this, result.getMsg(), result.getMsg
                                        (), null);
                            }
                        } else {
                            // A response with no data uses the bad-response string as the title
                            // and the server's message as the body.
                            GenralStaticAlerDialog.createDialog(OTPActivity.this, getString(R.string
                                            .bad_server_response),
                                    result.getMsg
                                            (), null);
                        }
                    } else {
                        // With no response at all, a generic alert with an empty dismiss handler
                        // leaves the user on this screen to try again.
                        GenralStaticAlerDialog.createDialog(OTPActivity.this, getString(R.string.app_name),
                                getString(R.string.bad_server_response), new DialogDismiss() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });

                    }

                }


            }, OTPActivity.this).execute();
        }

    }
}

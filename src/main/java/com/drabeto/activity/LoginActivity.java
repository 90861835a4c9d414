/*
 * Shows the login screen, checks the email and password, and sends them to the server through
 * LoginAsyncTask, together with the device location and a stored device id. onCreate reads the
 * location once through getLatLong, injects the views and opens MainActivity at once when a
 * user_login preference is non-empty. The login result picks the next screen: a verified account
 * goes to MainActivity with the back stack cleared, an unverified one goes to OTPActivity, and
 * otherwise an alert shows the server message. The three click handlers share mLastClickTime, so
 * an accepted tap on any of them blocks taps on all of them for one second.
 */
package com.drabeto.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drabeto.R;
import com.drabeto.asynctask.LoginAsyncTask;
import com.drabeto.dialog.ForgotPassword;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.gcm.GCMConstant;
import com.drabeto.locationFinder.GPSTracker;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.LoginHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.google.gson.Gson;
import com.nullwire.trace.ExceptionHandler;

public class LoginActivity extends BaseActivity  {
    @InjectView(R.id.et_email)
    EditText et_email;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.btn_login)
    Button btn_login;

    @InjectView(R.id.tv_forgot_password)
    TextView tv_forgot_password;

    @InjectView(R.id.btn_new_user)
    View btn_new_user;

    String EMAIL_PATTERN="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime. Because it starts at zero,
     * the first tap passes once the device has been up for more than a second.
     */
    private long mLastClickTime=0;
    /**
     * Filled only by getLatLong when a location is available. If the longitude is still empty, a
     * login tap shows the location alert instead of calling the server.
     */
    private String stringLatitude = "",stringLongitude="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The location is read only here. Later login taps reuse these values and do not refresh
        // them.
        getLatLong();
        // Registers the crash trace handler with the backend endpoint before the views are
        // injected.
        ExceptionHandler.register(this, "http://app-backend.example/ws/crashcall.php");
        // Must run before the paint flags and listeners below, since it fills the view fields they
        // use.
        ButterKnife.inject(this);
        // A non-empty user_login preference counts as an existing session. finish does not return
        // from onCreate, so the listeners below are still set up.
        if(!DataToPref.getSharedPreferanceData(LoginActivity.this, "user_login").equalsIgnoreCase("")){
            Intent intent=new Intent(LoginActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }

        // Combines the underline flag with the existing paint flags by bitwise OR, so the other
        // flags are kept.
        tv_forgot_password.setPaintFlags(tv_forgot_password.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that comes within 1000 ms of the last accepted one. For example,
                // last tap at 5000 and this tap at 5600 gives 600 < 1000, so it returns.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // The time is stamped before validation, so even a tap that fails validation
                // blocks the next second.
                mLastClickTime = SystemClock.elapsedRealtime();

                if(!et_email.getText().toString().trim().equals("")&& !et_password.getText().toString().trim().equals(""))
                {
                    // The pattern is matched against the untrimmed text, so an address with a
                    // trailing space fails here even though it passed the blank check.
                    if(et_email.getText().toString().matches(EMAIL_PATTERN))
                    {
                        // getLatLong sets both coordinates together, so an empty longitude means
                        // no location was read at startup.
                        if(!stringLongitude.equalsIgnoreCase("") && !stringLongitude.equalsIgnoreCase("")){
                            User user=new User();
                            user.setEmail(et_email.getText().toString());
                            user.setPassword(et_password.getText().toString());
                            user.setLattitude(stringLatitude);
                            user.setLongitude(stringLongitude);
                            user.setDeviceType("A");
                            // The device id is the value stored in preferences under
                            // GCMConstant.GCMDB.
                            user.setDeviceId(DataToPref.getSharedPreferanceData(LoginActivity.this, GCMConstant.GCMDB));
                            // Runs the login request with this activity as context. A null header
                            // in the callback is handled as a bad server response.
                            new LoginAsyncTask(user, new AsyncComplete<LoginHeader>() {
                                @Override
                                public void onTaskComplete(LoginHeader loginHeader) {
                                    if(loginHeader!=null)
                                    {
                                        LoginData loginData=loginHeader.getData();
                                        // Success "1" together with verify "1" means a verified
                                        // login; success "1" alone leads to the OTP branch; any
                                        // other success value shows the server's message.
                                        if (loginHeader.getSucess().equalsIgnoreCase("1") && loginData.getIsVerify().equalsIgnoreCase("1")) {
                                            // Concatenating with an empty string turns the cancel
                                            // amount into text before it is stored.
                                            DataToPref.setSharedPreferanceData(getApplicationContext(),Constant.CANCELAMOUNT, loginData.getCancel_amount()+"");
                                            Gson mGson=new Gson();
                                            String mJsonObject=mGson.toJson(loginData, LoginData.class);
                                            Log.e("Stored user==>",""+mJsonObject);
                                            // The whole LoginData is saved as JSON under
                                            // stored_user. This branch and the OTP branch store it
                                            // the same way.
                                            DataToPref.setSharedPreferanceData(LoginActivity.this, "stored_user", mJsonObject);
                                            Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                                            // NEW_TASK with CLEAR_TASK removes this activity and
                                            // everything beneath it, so Back does not return to
                                            // the login screen.
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(mIntent);
                                            finish();

                                        } else if(loginHeader.getSucess().equalsIgnoreCase("1")){
                                            DataToPref.setSharedPreferanceData(getApplicationContext(),Constant.CANCELAMOUNT, loginData.getCancel_amount()+"");
                                            Gson mGson=new Gson();
                                            String mJsonObject=mGson.toJson(loginData, LoginData.class);
                                            Log.e("Stored user==>",""+mJsonObject);
                                            DataToPref.setSharedPreferanceData(LoginActivity.this, "stored_user", mJsonObject);
                                            // The activity is not finished here, so Back from
                                            // OTPActivity returns to this login screen.
                                            Intent intent=new Intent(LoginActivity.this,OTPActivity.class);
                                            startActivity(intent);

                                        }else{

                                            // Shows the server's own message when success is
                                            // anything other than "1".
                                            GenralStaticAlerDialog.createDialog(LoginActivity.this,getString(R.string.app_name),loginHeader.getMsg().toString(), new DialogDismiss() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                        }
                                    }else{
                                        GenralStaticAlerDialog.createDialog(LoginActivity.this,getString(R.string.app_name), getString(R.string.bad_server_response), new DialogDismiss() {
                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                    }
                                }
                            },LoginActivity.this).execute();
                        }else{
                            GenralStaticAlerDialog.createDialog(LoginActivity.this,getString(R.string.app_name), getString(R.string.location_not_avail), null);
                        }
                    }else
                    {
                        // The literal text "email id" is appended to the validation message rather
                        // than a string resource.
                        GenralStaticAlerDialog.createDialog(LoginActivity.this,getString(R.string.app_name),getString(R.string.valid_data_validation)+"email id", new DialogDismiss() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                }
                else {
                    // Email is checked first, so when both fields are blank only the email alert
                    // appears.
                    if(et_email.getText().toString().trim().equals("")){
                        GenralStaticAlerDialog.createDialog(LoginActivity.this,getString(R.string.app_name), getString(R.string.blank_field_validation)+getString(R.string.email_id), new DialogDismiss() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }else if(et_password.getText().toString().trim().equals("")) {
                        GenralStaticAlerDialog.createDialog(LoginActivity.this,getString(R.string.app_name), getString(R.string.blank_field_validation) + getString(R.string.password), new DialogDismiss() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                }
            }
        });
        btn_new_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same mLastClickTime as the login button, so a tap here within a second
                // of an accepted login tap is also ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(LoginActivity.this,SignUpActivity.class);
                startActivity(intent);

            }
        });

        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // A new ForgotPassword instance is made on each accepted tap, and createDialog is
                // given this activity as context.
                ForgotPassword forgotPassword = new ForgotPassword();
                forgotPassword.createDialog(LoginActivity.this);
            }
        });
    }

    /**
     * Reads one fix from GPSTracker and stores its coordinates as strings. If no location can be
     * obtained, or the tracker throws, the exception is only printed and both fields keep their
     * previous values, which are empty on the first call.
     */
    public void getLatLong(){
        try {
            GPSTracker tracker = new GPSTracker(LoginActivity.this);
            if (tracker.canGetLocation()) {
                // String.valueOf on the coordinate gives decimal text, for example 12.5 becomes
                // "12.5" and zero becomes "0.0".
                stringLatitude = "" + String.valueOf(tracker.latitude);
                stringLongitude = "" + String.valueOf(tracker.longitude);
                Log.e("Current Latitude==>",stringLatitude);
                Log.e("Current Longitude==>",stringLongitude);
                if (stringLatitude.equalsIgnoreCase("0.0")||stringLongitude.equalsIgnoreCase("0.0")) {
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
}

/*
 * Drives the sign-up screen: it validates name, email, phone and password fields, adds a stored
 * device id, the device location and an optional profile picture path, and submits them through
 * RegistrationAsyncTask. onCreate reads the location once and binds views with ButterKnife. The
 * sign-up button, wired by the generated injector, calls onSigupClick, which either shows one
 * validation dialog or starts the task. The picture comes from a camera or gallery chooser, and
 * onActivityResult leaves its file path in selectedImagePath for the next submission. On a
 * successful response the returned login data is saved to preferences as JSON and OTPActivity is
 * opened.
 */
package com.drabeto.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.drabeto.R;
import com.drabeto.asynctask.RegistrationAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.gcm.GCMConstant;
import com.drabeto.locationFinder.GPSTracker;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.RegistrationHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.CircleTransform;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.ImageResize;
import com.google.gson.Gson;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.nullwire.trace.ExceptionHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SignUpActivity extends BaseActivity {

    /**
     * Views are package-private so the generated injector in this package can assign them; they
     * are null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.et_name)
    EditText et_name;

    @InjectView(R.id.tv_login)
    TextView tv_login;

    @InjectView(R.id.img_profile_pic)
    ImageView img_profile_pic;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.et_repassword)
    EditText et_repassword;

    @InjectView(R.id.et_email)
    EditText et_email;

    @InjectView(R.id.et_phoneNumber)
    EditText et_phoneNumber;

    /**
     * Both camera constants equal 0, so onActivityResult treats request code 0 as a camera capture
     * and 1 (GALLERY_PICTURE) as a gallery pick.
     */
    protected static final int CAMERA_IMAGE_CAPTURE = 0;
    protected static final int CAMERA_REQUEST = 0;
    private static final int GALLERY_PICTURE = 1;
    protected static final int CAMERA_PIC_REQUEST = 1337;
    String largeImagePath = "";
    Uri uriLargeImage;
    /**
     * Shared by both chooser buttons, so a tap on either one within 1000 ms of the last accepted
     * tap is ignored.
     */
    private long mLastClickTime;
    byte[] imageBytes;
    Cursor myCursor;
    String picturePath, fileSrc;
    Intent pictureActionIntent;
    private Bitmap bitmap;
    /**
     * Stays empty until a pick or capture succeeds and is sent unchanged as the profile image, so
     * sign-up can proceed without a picture.
     */
    private String selectedImagePath = "";
    Bitmap yourSelectedImage = null;
    boolean status = false;
    /**
     * Letters and whitespace only; an empty string also matches, so emptiness and minimum length
     * are checked separately in onSigupClick.
     */
    String NamePatern = "^[a-zA-Z\\s]*$";
    String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    String MOBILE_PATTEn = "^\\(?:[0-9] ?){6,14}[0-9]$";
    /**
     * Both stay empty unless getLatLong gets a reading; an empty longitude makes sign-up show the
     * location message instead of registering.
     */
    private String stringLatitude = "";
    private String stringLongitude = "";
    /**
     * Holds the data from the latest registration response until the success dialog's OK button
     * serialises it.
     */
    private Object loginData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_up);
        // Location is read once, before any input, so every later sign-up attempt uses this
        // reading.
        getLatLong();
        ExceptionHandler.register(this, "http://crashreports.example/ws/crashcall.php");
        // Binding must follow setContentView so the views exist, and must precede the listener
        // setup below, which dereferences tv_login and img_profile_pic.
        ButterKnife.inject(this);
        // ORs in the underline flag so the view's other paint flags are kept.
        tv_login.setPaintFlags(tv_login.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to the activity beneath it.
                finish();
            }
        });

        img_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_sing_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.btn_singUp)
    public void onSigupClick() {
        // Validation runs in two stages: all five fields must be non-empty, then each must be well
        // formed. Either failing stage shows exactly one dialog for the first failing field in
        // name, email, phone, password order. Name, email and phone are trimmed, but passwords are
        // compared as typed, so a trailing space counts.
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String phone = et_phoneNumber.getText().toString().trim();
        String password = et_password.getText().toString();
        String repassword = et_repassword.getText().toString();

        if (!name.equals("") && !email.equals("") && !phone.equals("") && !password.equals("") && !repassword.equals("")) {

            // Phone is checked only by trimmed length, 6 to 14 characters inclusive: "12345" (5)
            // fails, "9876543210" (10) passes. Passwords need 3 or more characters and must equal
            // the confirmation.
            if (name.matches(NamePatern) && name.length() >= 2 && email.matches(EMAIL_PATTERN) && phone.length() >= 6 && phone.length() <= 14
                    && password.length() >= 3 && password.equals(repassword)) {
                // Registration starts only when getLatLong stored a longitude; otherwise the user
                // gets the restart message below.
                if (!stringLongitude.equalsIgnoreCase("") && !stringLongitude.equalsIgnoreCase("")) {
                    User user = new User();

                    user.setName(name);
                    user.setEmail(email);
                    user.setPhoneno(phone);
                    user.setPassword(password);
                    // Device id is whatever string shared preferences hold under the
                    // GCMConstant.GCMDB key.
                    user.setDeviceId(DataToPref.getSharedPreferanceData(this, GCMConstant.GCMDB));
                    user.setDeviceType("A");
                    user.setProfileImage(selectedImagePath);
                    user.setLattitude(stringLatitude);
                    user.setLongitude(stringLongitude);

                    // The task runs asynchronously; onTaskComplete receives its result on
                    // completion and picks which dialog to show.
                    new RegistrationAsyncTask(user, new AsyncComplete<RegistrationHeader>() {

                        @Override
                        public void onTaskComplete(RegistrationHeader result) {
                            // A null result shows the bad-response message. Otherwise a success
                            // flag of "1" selects the success dialog and any other value shows the
                            // server's message in the plain dialog.
                            if (result != null) {
                                // Stored before the flag is checked so the success dialog's OK
                                // handler has it to save.
                                loginData = result.getData();
                                if (result.getSucess().equalsIgnoreCase("1")) {
                                    showRegistrationSuccefulDialog(getString(R.string.app_name), result.getMsg().toString());
                                } else {
                                    showCustomDialog(getString(R.string.app_name), result.getMsg().toString(), null);
                                }
                            } else {
                                showCustomDialog(getString(R.string.app_name), getString(R.string.bad_server_response), null);
                            }
                        }
                    }, SignUpActivity.this).execute();
                } else {
                    GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), "Can not get the current location. Please restart the app again.", null);
                }
            } else {
                // Reached when some format check failed; this chain re-tests in form order and
                // reports only the first failure. Because all checks passing would have taken the
                // branch above, one of the dialogs below is always shown.
                if (name.matches(NamePatern) && name.length() >= 2) {
                    if (email.matches(EMAIL_PATTERN)) {

                        if (phone.length() >= 6 && phone.length() <= 14) {
                            // Mismatch is reported before length: "ab" with "abc" shows the
                            // mismatch message, "ab" with "ab" shows the 3-character message.
                            if (!password.equals(repassword) || password.length() < 3) {
                                if (!password.equals(repassword)) {
                                    GenralStaticAlerDialog.createDialog(SignUpActivity.this, SignUpActivity.this.getString(R.string.app_name), SignUpActivity.this.getString(R.string.password_missmatch),
                                            new DialogDismiss() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                } else {
                                    GenralStaticAlerDialog.createDialog(SignUpActivity.this, SignUpActivity.this.getString(R.string.app_name), "Password must be at least 3 characters",
                                            new DialogDismiss() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                }
                            }
                        } else {
                            GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.Phone_number_should_be_minimum_6_digits), new DialogDismiss() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    } else {
                        GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.valid_data_validation) + "email", new DialogDismiss() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }

                } else {
                    // A name like "A" matches the pattern but is too short and gets the length
                    // message; "J0" fails the pattern and gets the letters-only message.
                    if (name.matches(NamePatern)) {
                        GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.Name_length_should_be_minimum_2), new DialogDismiss() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.pls_enter_A_Z_a_z_in_name), new DialogDismiss() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                }
            }
        } else {
            // At least one field is empty; the nested checks report the first empty one in form
            // order. An empty password and an empty confirmation both produce the same Password
            // message.
            if (!name.equals("")) {
                if (!email.equals("")) {
                    if (!phone.equals("")) {
                        if (!password.equals("")) {
                            if (repassword.equals("")) {
                                GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.blank_field_validation) + getString(R.string.Password), new DialogDismiss() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        } else {
                            GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.blank_field_validation) + getString(R.string.Password), new DialogDismiss() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    } else {
                        GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.blank_field_validation) + getString(R.string.Phone_number), new DialogDismiss() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }

                } else {
                    GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.blank_field_validation) + getString(R.string.Email), new DialogDismiss() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } else {
                GenralStaticAlerDialog.createDialog(this, getString(R.string.app_name), getString(R.string.blank_field_validation) + getString(R.string.Name), new DialogDismiss() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    /**
     * Shows the custom_alert_dialog layout with a single OK button; when edt is given, focus moves
     * to it after dismissal so the user can correct that field.
     */
    public void showCustomDialog(String title, String description, final EditText edt) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setTitle("");
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txt_description);
        txtTitle.setText(title);
        txtDescription.setText(description);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edt != null) {
                    edt.requestFocus();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same layout as showCustomDialog, but OK also persists the login data and leaves this screen.
     */
    public void showRegistrationSuccefulDialog(String title, String description) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setTitle("");
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txt_description);
        txtTitle.setText(title);
        txtDescription.setText(description);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Gson mGson = new Gson();
                // loginData is serialised as LoginData and stored under "stored_user" before
                // OTPActivity starts; finish then removes this form from the back stack.
                String mJsonObject = mGson.toJson(loginData, LoginData.class);
                DataToPref.setSharedPreferanceData(SignUpActivity.this, "stored_user", mJsonObject);
                Intent intent = new Intent(SignUpActivity.this, OTPActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }


//image picking

    @SuppressWarnings("deprecation")
    private void startDialog() {
        // Shows a chooser with camera and gallery icons. Each icon dismisses the chooser and
        // starts an activity for result, which onActivityResult handles by request code.
        final Dialog dialogCameraGallry = new Dialog(this);
        dialogCameraGallry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCameraGallry.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogCameraGallry.setContentView(R.layout.image_picker);
        dialogCameraGallry.setTitle("");
        ImageView imgViewGallery = (ImageView) dialogCameraGallry.findViewById(R.id.img_gallery);
        ImageView imgViewCamera = (ImageView) dialogCameraGallry.findViewById(R.id.img_camera);

        imgViewCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ignore repeated taps within one second
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }
                // Example: a camera tap accepted at 5000 ms makes a gallery tap at 5600 ms return
                // early, because both handlers share this timestamp.
                mLastClickTime = SystemClock.elapsedRealtime();

                dialogCameraGallry.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });

        imgViewGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialogCameraGallry.dismiss();

                Uri selectedUri = Uri.fromFile(Environment
                        .getExternalStorageDirectory());
                String type = "image/*";

                pictureActionIntent = new Intent(
                        Intent.ACTION_PICK, null);

                pictureActionIntent.setDataAndType(selectedUri, type);
                pictureActionIntent.putExtra("return-data", true);
                startActivityForResult(pictureActionIntent,
                        GALLERY_PICTURE);
            }
        });

        dialogCameraGallry.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed; RESULT_CANCELED shows a toast and any other code
        // is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_PICTURE) {
                if (data != null) {

                    // Get the Uri of the selected file
                    try {
                        Uri selectedImageUri = data.getData();
                        Log.e("selected image URI", selectedImageUri.toString());
                        // FileUtils resolves the returned content Uri to a filesystem path, which
                        // is kept for the sign-up request and also loaded into the avatar.
                        selectedImagePath = FileUtils.getPath(this,
                                selectedImageUri);

                        Log.e("selected image path", "---" + selectedImagePath);

                        ImageResize.generateBitmap(selectedImagePath, 200, 200);

                        // Picasso loads the file asynchronously and applies CircleTransform before
                        // displaying it in img_profile_pic.
                        Picasso.with(this).load(new File(selectedImagePath)).transform(new CircleTransform())
                                .into(img_profile_pic);

                    } catch (OutOfMemoryError e) {
                        // Both failure kinds show the same toast; when the failure comes after the
                        // path was resolved, selectedImagePath keeps the new path.
                        Toast.makeText(getApplicationContext(),
                                "this image can't be uploaded", Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "this image can't be uploaded", Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Cancelled",
                            Toast.LENGTH_SHORT).show();
                }

            } else {

                if (requestCode == CAMERA_REQUEST) {
                    try {
                        // The camera result carries a bitmap in the "data" extra; null data or
                        // missing extras throw here and end in the toast below.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        saveImage();
                        Log.e("fil source", "--" + fileSrc.toString());
                        // After saveImage, fileSrc names the written JPEG, and that path is what
                        // sign-up sends as the profile image. A failed write leaves it null, so
                        // this throws and the toast below is shown.
                        selectedImagePath = fileSrc.toString();
                        BitmapFactory.decodeFile(fileSrc.toString());

                        Picasso.with(this).load(new File(selectedImagePath)).transform(new CircleTransform())
                                .into(img_profile_pic);

                    } catch (OutOfMemoryError | Exception ignored) {
                        Toast.makeText(getApplicationContext(), "Sorry, This image can't be uploaded",
                                Toast.LENGTH_LONG).show();
                    }

                }

            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "Cancelled",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries the DATA column for uri through managedQuery and returns the first row's path. The
     * cursor must have at least one row, and getColumnIndexOrThrow throws if the column is absent.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }

    /**
     * Writes bitmap as a JPEG at quality 90 into the first free image_N.jpg under SupplementWar on
     * external storage, and records its path in fileSrc. If the file cannot be opened, fOut stays
     * null and the second try fails and is caught; a failed write leaves fileSrc null.
     */
    public void saveImage() {
        int counting = 0;
        File sdImageMainDirectory = null;
        OutputStream fOut = null;
        String imageName = "";
        try {
            File root = new File(Environment.getExternalStorageDirectory()
                    + "/SupplementWar/");

            if (!root.exists()) {
                root.mkdirs();
            }
            // pick the first image_N.jpg name not yet taken
            imageName = "image_" + String.valueOf(counting) + ".jpg";
            sdImageMainDirectory = new File(root, imageName);
            // Example: with image_0.jpg and image_1.jpg present, counting ends at 2 and
            // image_2.jpg is written.
            while (sdImageMainDirectory.exists()) {
                counting++;
                imageName = "image_" + String.valueOf(counting) + ".jpg";
                sdImageMainDirectory = new File(root, imageName);
            }
            // Set before the stream is opened; only the second try clears it again when the write
            // fails.
            fileSrc = sdImageMainDirectory.toString();
            Log.e("captured image", "" + sdImageMainDirectory);
            Uri.fromFile(sdImageMainDirectory);
            fOut = new FileOutputStream(sdImageMainDirectory);
        } catch (Exception e) {
            Log.e("Incident Photo", "Error occured. Please try again later.");
        }
        try {
            // Quality 90 on a 0 to 100 scale; the whole JPEG is written before the stream is
            // flushed and closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            fileSrc = null;
        }
    }

    /**
     * Returns the external images content Uri only when external storage is mounted, otherwise the
     * internal one.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }


    /**
     * Reads GPSTracker's latitude and longitude once when it reports it can get a location,
     * storing them as decimal strings such as "12.5". When it cannot, or when an exception is
     * caught, both strings keep their earlier values, which are empty on first creation.
     */
    public void getLatLong() {
        try {
            GPSTracker gps = new GPSTracker(SignUpActivity.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                stringLatitude = String.valueOf(gps.latitude);
                stringLatitude = stringLatitude + "";
                stringLongitude = String.valueOf(gps.longitude);
                stringLongitude = stringLongitude + "";

                Log.e("Current Latitude==>", "" + stringLatitude);

                Log.e("Current Longitude==>", "" + stringLongitude);

                if (stringLatitude.equalsIgnoreCase("0.0") || stringLongitude.equalsIgnoreCase("0.0")) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows a member's profile form, lets them change it, and submits the changes. On creation it
 * reads the stored login JSON from shared preferences, fetches the member's details over the
 * network and fills the name, email, phone and picture views. Tapping the picture opens a
 * camera-or-gallery chooser whose result comes back through onActivityResult, which records the
 * chosen file path and shows the image cropped to a circle. Pressing update checks the fields in a
 * fixed order and, when they pass, sends them with that path to the server; a successful reply
 * replaces the stored login data in preferences. The steps share the loaded login data, the
 * selected image path and the last-tap time.
 */
package com.drabeto.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.drabeto.asynctask.EditProfileAsyncTask;
import com.drabeto.asynctask.MemberDetailsAsyncTask;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.pojo.EditProfileHeader;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.MemberData;
import com.drabeto.pojo.MemberHeader;
import com.drabeto.pojo.User;
import com.drabeto.utils.AsyncComplete;
import com.drabeto.utils.CircleTransform;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.ImageResize;
import com.drabeto.utils.NetworkUtil;
import com.google.gson.Gson;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class EditProfileFrag extends BaseFragment {

    /**
     * Login record parsed from preferences in onCreateView; its id keys both the details request
     * and the update, and a successful update replaces it before it is written back.
     */
    LoginData loginData;
    /**
     * Path of the last camera photo written by saveImage, or null when writing failed.
     */
    String fileSrc;
    /**
     * Request code for the camera intent; onActivityResult compares against it to tell a photo
     * apart from a gallery pick, which uses code 1.
     */
    protected static final int CAMERA_IMAGE_CAPTURE = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_profile_screen, null);
        // Injection has to happen before the lines below, which use the bound header, text fields
        // and image view.
        ButterKnife.inject(this, view);
        // Cached for the alert titles in onSigupClick, which read this field instead of the
        // resource; it stays empty until this line runs.
        app_name = getString(R.string.app_name);
        txt_common_header.setText(getActivity().getString(R.string.EDIT_PROFILE));
        // The stored_user entry holds the login data as JSON; the update callbacks write it back
        // in the same form under the same key.
        String strLoginData = DataToPref.getSharedPreferanceData(getActivity(), "stored_user");
        Gson mGson = new Gson();
        loginData = mGson.fromJson(strLoginData,
                LoginData.class);

        // Without a connection no request is made and only an alert is shown, leaving the form
        // fields empty.
        if (NetworkUtil.isConnectingToInternet(getActivity())) {
            User user = new User();
            user.setId(loginData.getId());
            // The task delivers its MemberHeader to onTaskComplete. A null result counts as a bad
            // server response, and a success flag other than "1" shows the server's own message.
            new MemberDetailsAsyncTask(user, new AsyncComplete<MemberHeader>() {
                @Override
                public void onTaskComplete(MemberHeader result) {
                    if (result != null) {
                        if (result.getSucess().equalsIgnoreCase("1")) {
                            MemberData memberData = result.getData();
                            et_name.setText(memberData.getName());
                            et_email.setText(memberData.getEmail());
                            et_phoneNumber.setText(memberData.getPhoneno());

                            // Builds the image address from the member's stored image name, shows
                            // the sign-up picture both while loading and on error, and crops the
                            // result to a circle.
                            Picasso.with(getActivity()).load("http://cabapp.example/member_profile_image/" + memberData.getProfileImage()).placeholder(getActivity().getResources().getDrawable(R.drawable.pic_signup)).error(getActivity().getResources().getDrawable(R.drawable.pic_signup)).transform(new CircleTransform()).into(img_profile_pic);
                        } else {
                            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), "" + result.getMsg(), null);
                        }
                    } else {
                        GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.bad_server_response), null);
                    }
                }
            }, getActivity()).execute();
        } else
            GenralStaticAlerDialog.createDialog(getActivity(), getString(R.string.app_name), getString(R.string.Network_not_available), null);
        // The profile picture doubles as the button that opens the camera-or-gallery chooser.
        img_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDialog();
            }
        });
        return view;
    }

    @InjectView(R.id.et_name)
    EditText et_name;

    @InjectView(R.id.txt_common_header)
    TextView txt_common_header;

    @InjectView(R.id.et_email)
    EditText et_email;

    @InjectView(R.id.et_phoneNumber)
    EditText et_phoneNumber;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.et_repassword)
    EditText et_repassword;

    @InjectView(R.id.img_profile_pic)
    ImageView img_profile_pic;

    @InjectView(R.id.btn_update)
    Button btn_singUp;

    @InjectView(R.id.btn_back)
    ImageView btn_back;

    String picturePath;
    /**
     * Empty until a picture is picked; the update sends whatever this holds as the profile image,
     * so an update without a new pick sends an empty path.
     */
    private String selectedImagePath = "";
    Bitmap yourSelectedImage = null;

    Uri uriLargeImage;
    String largeImagePath = "";

    protected static final int CAMERA_REQUEST = 0;
    protected static final int CAMERA_PIC_REQUEST = 1337;
    private static final int Gallery_Picture = 1;
    Cursor myCursor;
    boolean status = false;
    /**
     * Allows letters and whitespace only, so "Ann Lee" passes and "Ann2" fails; the empty string
     * also matches, but blank names are rejected before this check.
     */
    String NamePatern = "^[a-zA-Z\\s]*$";
    String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    String MOBILE_PATTEn = "^\\(?:[0-9] ?){6,14}[0-9]$";
    private Bitmap bitmap;
    byte[] b;

    /**
     * Time of the last accepted tap in the image chooser, shared by its camera and gallery
     * buttons.
     */
    private long mLastClickTime;

    String app_name = "";

    /**
     * Runs when the update button is tapped. Checks stop at the first failure and show one alert,
     * in the order name, email, phone, then password.
     */
    @OnClick(R.id.btn_update)
    public void onSigupClick() {
        // Name, email and phone are trimmed before they are checked and sent, but the passwords
        // are taken as typed, so spaces count toward their length.
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String phone = et_phoneNumber.getText().toString().trim();
        String password = et_password.getText().toString();
        String repassword = et_repassword.getText().toString();

        if (name.equalsIgnoreCase("")) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.blank_field_validation) + getString(R.string.Name), null);
        } else if (name.length() < 2) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.Name_length_should_be_minimum_2), null);
        } else if (!name.matches(NamePatern)) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.pls_enter_A_Z_a_z_in_name), null);
        } else if (email.equalsIgnoreCase("")) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.blank_field_validation) + getString(R.string.Email), null);
        } else if (!email.matches(EMAIL_PATTERN)) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.valid_data_validation) + getString(R.string.Email), null);
        } else if (phone.equalsIgnoreCase("")) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.blank_field_validation) + getString(R.string.Phone_number), null);
        } else if (phone.length() < 6) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.Phone_number_should_be_minimum_6_digits), null);
        } else if (password.equalsIgnoreCase("") && repassword.equalsIgnoreCase("")) {


            User user = new User();
            // The member id comes from the login data loaded from preferences, not from the form.
            user.setMember_id(loginData.getId());
            user.setName(name);
            user.setEmail(email);
            user.setPhoneno(phone);
            user.setPassword(password);
            user.setProfileImage(selectedImagePath);
            user.setType(Constant.MEMBER);

            // Runs after the background request. On success flag "1" it keeps the old login data
            // if the reply carries none, saves the data to preferences and shows the server's
            // message in the success dialog.
            new EditProfileAsyncTask(user, new AsyncComplete<EditProfileHeader>() {
                @Override
                public void onTaskComplete(EditProfileHeader result) {


                    if (result != null) {
                        if (result.getSucess().equalsIgnoreCase("1")) {
                            if (result.getData() != null) {
                                loginData = result.getData();
                            }
                            Gson mGson = new Gson();
                            String mJsonObject = mGson.toJson(loginData, LoginData.class);
                            Log.e("Stored user==>", "" + mJsonObject);
                            // Written under the same key onCreateView reads, so later reads of
                            // stored_user see the updated record.
                            DataToPref.setSharedPreferanceData(getActivity(), "stored_user", mJsonObject);
                            showRegistrationSuccefulDialog(getString(R.string.app_name), result.getMsg().toString());
                        } else {
                            showCustomDialog(getString(R.string.app_name), result.getMsg().toString(), null);
                        }
                    } else {
                        showCustomDialog(getString(R.string.app_name), getString(R.string.bad_server_response), null);
                    }


                }
            }, getActivity()).execute();
        } else if (password.length() <= 2) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, "Password must be at least 3 characters", null);
        } else if (!password.equals(repassword)) {
            GenralStaticAlerDialog.createDialog(getActivity(), app_name, getString(R.string.password_missmatch), null);
        } else {

            // Same request as the empty-password branch, now carrying the checked new password.
            User user = new User();
            user.setMember_id(loginData.getId());
            user.setName(name);
            user.setEmail(email);
            user.setPhoneno(phone);
            user.setPassword(password);
            user.setProfileImage(selectedImagePath);
            user.setType(Constant.MEMBER);

            new EditProfileAsyncTask(user, new AsyncComplete<EditProfileHeader>() {
                @Override
                public void onTaskComplete(EditProfileHeader result) {
                    if (result != null) {
                        if (result.getSucess().equalsIgnoreCase("1")) {
                            if (result.getData() != null) {
                                loginData = result.getData();
                            }
                            Gson mGson = new Gson();
                            String mJsonObject = mGson.toJson(loginData, LoginData.class);
                            Log.e("Stored user==>", "" + mJsonObject);
                            DataToPref.setSharedPreferanceData(getActivity(), "stored_user", mJsonObject);
                            showRegistrationSuccefulDialog(getString(R.string.app_name), result.getMsg().toString());
                        } else {
                            showCustomDialog(getString(R.string.app_name), result.getMsg().toString(), null);
                        }
                    } else {
                        showCustomDialog(getString(R.string.app_name), getString(R.string.bad_server_response), null);
                    }


                }
            }, getActivity()).execute();

        }
    }

    /**
     * Shows a message in the custom alert layout, with no system title and a transparent window
     * background. OK dismisses it and, if edt is given, moves focus to that field; every call in
     * this class passes null.
     */
    public void showCustomDialog(String title, String description, final EditText edt) {

        final Dialog dialog = new Dialog(getActivity());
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
                if (edt != null){
                    edt.requestFocus();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same layout and look as showCustomDialog, used after a successful update; OK only dismisses
     * it.
     */
    public void showRegistrationSuccefulDialog(String title, String description) {
        final Dialog dialog = new Dialog(getActivity());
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
            }
        });

        dialog.show();
    }

    /**
     * Opens the chooser with camera and gallery icons. Each icon dismisses the dialog and starts
     * an activity for result, so the picture arrives later in onActivityResult.
     */
    private void startDialog() {
        final Dialog dialogCameraGallry = new Dialog(getActivity());
        dialogCameraGallry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCameraGallry.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogCameraGallry.setContentView(R.layout.image_picker);
        dialogCameraGallry.setTitle("");


        ImageView imgViewGallery = (ImageView) dialogCameraGallry.findViewById(R.id.img_gallery);
        ImageView imgViewCamera = (ImageView) dialogCameraGallry.findViewById(R.id.img_camera);

        imgViewCamera.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialogCameraGallry.dismiss();
                // No output location is given, so the camera app returns a small bitmap in the
                // result's extras, which onActivityResult reads under "data".
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                startActivityForResult(cameraIntent, CAMERA_IMAGE_CAPTURE);
            }
        });
        imgViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares mLastClickTime with the camera button, so a gallery tap 600 ms after an
                // accepted camera tap is ignored as well.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dialogCameraGallry.dismiss();
                // Asks for any image type through a pick action pointed at external storage; the
                // chosen item's URI comes back as the result's data.
                Uri data = Uri.fromFile(Environment.getExternalStorageDirectory());
                String type = "image/*";
                pictureActionIntent = new Intent(Intent.ACTION_PICK, null);
                pictureActionIntent.setDataAndType(data, type);
                pictureActionIntent.putExtra("return-data", true);
                startActivityForResult(pictureActionIntent,
                        Gallery_Picture);
            }
        });
        dialogCameraGallry.show();

    }

    Intent pictureActionIntent;

    /**
     * Handles both chooser results. Only RESULT_OK is processed; a cancel shows a toast and any
     * other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            // Gallery picks come back as URIs, which FileUtils turns into a file path so that
            // Picasso and the later update use the same path.
            if (requestCode == Gallery_Picture) {
                if (data != null) {
                    // Any failure here, including running out of memory on a large image, ends in
                    // the same toast. If the failure comes after the path is resolved,
                    // selectedImagePath already holds the new path.
                    try {

                        Uri selectedImageUri = data.getData();
                        Log.e("selected image URI", selectedImageUri.toString());

                        selectedImagePath = FileUtils.getPath(getActivity(), selectedImageUri);
                        Log.e("selected image path", "---" + selectedImagePath);
                        ImageResize.generateBitmap(selectedImagePath, 200, 200);
                        Picasso.with(getActivity())
                                .load(new File(selectedImagePath))
                                .transform(new
                                        CircleTransform())
                                .into(img_profile_pic);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "this image can't be uploaded", Toast.LENGTH_LONG).show();
                    } catch (OutOfMemoryError e) {
                        //to handle large images..
                        Toast.makeText(getActivity(), "this image can't be uploaded", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Cancelled",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE) {
                try {
                    // The thumbnail is kept in a field because saveImage reads it from there. A
                    // missing intent or extras throws and ends in the catch below.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    // saveImage sets fileSrc, which the next lines use as the image path. It is
                    // null when the file could not be written, which ends here in the catch.
                    saveImage();

                    Log.e("fil source", "--" + fileSrc.toString());
                    // From here the camera photo is handled like a gallery pick: its saved file
                    // path becomes the path sent on update.
                    selectedImagePath = fileSrc.toString();

                    BitmapFactory.decodeFile(fileSrc.toString());
                    Picasso.with(getActivity())
                            .load(new File(selectedImagePath))
                            .transform(new
                                    CircleTransform())
                            .into(img_profile_pic);
                } catch (OutOfMemoryError | Exception e) {
                    // One multi-catch covers both ordinary exceptions and OutOfMemoryError with
                    // the same message.
                    Toast.makeText(getActivity(), "Sorry, This image can't be uploaded", Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultCode == getActivity().RESULT_CANCELED) {
            // Reached only on cancel; result codes other than OK and canceled show nothing.
            Toast.makeText(getActivity(), "Cancelled",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Writes the bitmap field as a JPEG into a folder under external storage, creating the folder
     * if needed, and records the file's path in fileSrc for onActivityResult.
     */
    public void saveImage() {
        int counting = 0;
        OutputStream fOut = null;
        String imageName = "image_" + String.valueOf(counting) + ".jpg";
        try {
            File root = new File(Environment.getExternalStorageDirectory() + "/SupplementWar/");
            if (!root.exists()) {
                root.mkdirs();
            }
            File sdImageMainDirectory = new File(root, imageName);
            // pick the first unused image_N.jpg name
            while (sdImageMainDirectory.exists()) {
                // If image_0.jpg and image_1.jpg exist, the loop stops at image_2.jpg, so an
                // existing file is not overwritten.
                counting++;
                imageName = "image_" + String.valueOf(counting) + ".jpg";
                sdImageMainDirectory = new File(root, imageName);
            }
            // Set before the stream is opened; the catch below clears it if opening the file
            // fails.
            fileSrc = sdImageMainDirectory.toString();

            Log.e("captured image", "" + sdImageMainDirectory);

            Uri.fromFile(sdImageMainDirectory);
            // Opening the stream creates the file. If this throws, fOut stays null and the write
            // below fails into its own catch, so no file is written.
            fOut = new FileOutputStream(sdImageMainDirectory);
        } catch (Exception e) {
            Log.e("Incident Photo", "Error occured. Please try again later.");
            fileSrc = null;
        }

        try {
            // Compresses at JPEG quality 90 of 100 straight into the file, then flushes and closes
            // the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

}

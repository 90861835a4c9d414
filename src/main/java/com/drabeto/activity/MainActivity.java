/*
 * Runs the main screen of a ride-booking app: one content frame whose fragment is swapped by
 * drawer menu taps, profile clicks and numeric codes that fragments send back through
 * onViewCliked. Each fragment is given this activity as its callback and click handler before
 * being shown through replaceFragment, which keys the back stack by class name so that each screen
 * appears at most once. onResume starts the location service, registers the provider and
 * connectivity receivers once, and fills the drawer header from the stored login JSON; onPause
 * stops that service again. The public popup, receipt and cancel methods post their work to the UI
 * thread, so other threads may call them.
 */
package com.drabeto.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeto.R;
import com.drabeto.adptr.HomePageSliderAdapter;
import com.drabeto.dialog.GenralStaticAlerDialog;
import com.drabeto.fragment.AboutFrag;
import com.drabeto.fragment.AddCardfrag;
import com.drabeto.fragment.BookACabFrag;
import com.drabeto.fragment.DriverNotFoundFrag;
import com.drabeto.fragment.EditProfileFrag;
import com.drabeto.fragment.FaqFrag;
import com.drabeto.fragment.FareCalculatorFrag;
import com.drabeto.fragment.FutureRideFrag;
import com.drabeto.fragment.MemberWaitingForDriverFragment;
import com.drabeto.fragment.PastRideFrag;
import com.drabeto.fragment.ReceiptFrag;
import com.drabeto.fragment.RideNow;
import com.drabeto.fragment.Settingsfrag;
import com.drabeto.fragment.TrackRideFrag;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.User;
import com.drabeto.service.LatlonManagerServiceWithAsyncTask;
import com.drabeto.utils.CircleTransform;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.DialogDismiss;
import com.drabeto.utils.LocationProviderChangedReceiver;
import com.drabeto.utils.MyBroadcastReceiver;
import com.drabeto.utils.SliderMenuModel;
import com.drabeto.utils.TAXIAPP;
import com.drabeto.utils.UTC;
import com.drabeto.utils.ViewCliked;
import com.google.gson.Gson;
import com.nullwire.trace.ExceptionHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Serves as the ViewCliked and DialogDismiss callback for every fragment it creates, and as the
 * DrawerListener for its own drawer.
 */
public class MainActivity extends FragmentActivity implements OnClickListener, ViewCliked, DrawerListener, DialogDismiss {
    private String[] lvMenuItems;
    /**
     * Read in step with the sliderItemArray strings by index in initState, so that string array
     * may hold at most six entries; any more would index past this array.
     */
    private Integer[] lvItemImages = {R.drawable.home, R.drawable.icon_past_rides, R.drawable.icon_upcoming_rides, R.drawable.icon_about, R.drawable.icon_faq, R.drawable.icon_setting};
    private DrawerLayout drawerLayout;
    private HomePageSliderAdapter adapter;
    private ArrayList<SliderMenuModel> sliderArray;
    private ListView listVw_slider;
    private ImageView imgMenu;
    private FrameLayout containLayout;
    private ImageView imgProfilePhoto;
    private TextView txtVw_home_sldrRow_profile;
    private User user;

    private ImageView img_share;
    private String userId;
    /**
     * These are kept as single instances so that the isVisible checks in onBackPressed and
     * onDrawerSlide refer to the fragment actually shown. The receipt fragment is recreated each
     * time it is shown, and this field then tracks the newest one, or the one replaceFragment kept.
     */
    MemberWaitingForDriverFragment memberWaitingForDriverFragment = new MemberWaitingForDriverFragment();
    DriverNotFoundFrag driverNotFoundFrag = new DriverNotFoundFrag();
    TrackRideFrag trackRideFrag=new TrackRideFrag();
    ReceiptFrag receiptFrag=new ReceiptFrag();
    boolean isLogin;

    private Dialog dlg;
    private Button btn_ok;
    /**
     * Set in onResume to whether the GPS or the network provider is on, and read by the
     * isLocationAvild poll.
     */
    private boolean anyLocationProv;
    /**
     * Holds the intent for the location service started in onResume, so that onPause can stop the
     * same service.
     */
    Intent intentLatLan;
    LocationProviderChangedReceiver locationProviderChangedReceiver;
    MyBroadcastReceiver myBroadcastReceiver;
    MediaPlayer mp = new MediaPlayer();
    SharedPreferences sharedPreferences;
    /**
     * Static, so it is shared by every instance: it is true from onResume to onPause of whichever
     * instance ran those callbacks last.
     */
    private static boolean activityVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ExceptionHandler.register(this, "http://taxi-service.example/ws/crashcall.php");
        setContentView(R.layout.home);
        TAXIAPP.setCurrentActivity(this);
        TAXIAPP.currentActivity = this;
        img_share = (ImageView) findViewById(R.id.img_share);
        // Offers a fixed plain-text link, with the app name as subject, through the system share
        // chooser.
        img_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareBody = "https://play.google.com/store/apps/details?id=com.example.taxiapp";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        MainActivity.this.getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));

            }
        });
        lvMenuItems = getResources().getStringArray(R.array.sliderItemArray);
        Log.e("List view::", lvMenuItems.toString() + "  " + lvMenuItems.length);
        listVw_slider = (ListView) findViewById(R.id.menu_listview);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Needed for onDrawerSlide and onDrawerOpened to be called at all.
        drawerLayout.setDrawerListener(this);
        txtVw_home_sldrRow_profile = (TextView) findViewById(R.id.txtVw_home_sldrRow_profile);
        imgProfilePhoto = (ImageView) findViewById(R.id.imageViewUser);
        // The anonymous listener set after replaceFragment below replaces this one, because a view
        // keeps a single OnClickListener.
        imgProfilePhoto.setOnClickListener(this);
        containLayout = (FrameLayout) findViewById(R.id.activity_main_content_fragment);
        sliderArray = new ArrayList<>();
        // initState uses lvMenuItems and listVw_slider, so both must be set before this call.
        initState();
        BookACabFrag frag = new BookACabFrag();
        frag.setCallback(this);
        frag.setCliked(this);
        // Through replaceFragment this booking screen becomes the first back-stack entry, which is
        // why onBackPressed finishes the activity at a count of 1.
        replaceFragment(frag);
        imgProfilePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawers();
                }
                EditProfileFrag frag = new EditProfileFrag();
                frag.setCallback(MainActivity.this);
                frag.setCliked(MainActivity.this);
                replaceFragment(frag);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each receiver is null when onResume never ran. Any dialog a receiver still shows is
        // dismissed so that it does not outlive the window.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
            if (myBroadcastReceiver.dlg != null)
                myBroadcastReceiver.dlg.dismiss();
        }
        if (locationProviderChangedReceiver != null) {
            unregisterReceiver(locationProviderChangedReceiver);
            if (locationProviderChangedReceiver.dlg != null)
                locationProviderChangedReceiver.dlg.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
       // Stops the location service while the screen is in the background. onResume starts a new
       // one.
       if( intentLatLan!=null)
        stopService(intentLatLan);
        // Dismissing here also ends the isLocationAvild poll, which only reposts while dlg is
        // showing.
        if (dlg != null)
            dlg.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        // Reset, then OR-ed with each provider, so the flag is true when at least one of GPS or
        // network is enabled.
        anyLocationProv = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        anyLocationProv |= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        anyLocationProv |= locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // A new dialog is built on each resume that finds no provider. The previous one was
        // dismissed in onPause.
        if (!anyLocationProv) {
            createDialog(this);
        }
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification posted with id 1 now that this screen is in front.
        notifManager.cancel(1);
        intentLatLan = new Intent(this, LatlonManagerServiceWithAsyncTask.class);
        startService(intentLatLan);
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // The receivers are registered on the first resume only; onDestroy unregisters them.
        if (locationProviderChangedReceiver == null) {
            locationProviderChangedReceiver = new LocationProviderChangedReceiver();
            registerReceiver(locationProviderChangedReceiver, intentFilter);
        }
        // Marks the login state in preferences on every resume.
        DataToPref.setSharedPreferanceData(this, "user_login", "login");
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new MyBroadcastReceiver();
            registerReceiver(myBroadcastReceiver, filter);
        }
        // Requires stored_user to hold LoginData JSON, because loginData is dereferenced below
        // without a null check.
        String strLoginData = DataToPref.getSharedPreferanceData(this, "stored_user");
        Gson mGson = new Gson();
        LoginData loginData = mGson.fromJson(strLoginData, LoginData.class);
        // Loads the circular profile picture by appending the stored image name to the image path,
        // and shows the signup picture while loading or on error.
        Picasso.with(this)
                .load("http://taxi-service.example/member_profile_image/" + loginData.getProfileImage())
                .placeholder(getResources().getDrawable(R.drawable.pic_signup))
                .error(getResources().getDrawable(R.drawable.pic_signup))
                .transform(new CircleTransform()).into(imgProfilePhoto);
        txtVw_home_sldrRow_profile.setText(loginData.getName());
        // A stored value of "true" in any letter case opens the receipt screen. The preference
        // read must return a non-null string.
        if (DataToPref.getSharedPreferanceData(this, "show_receipt").equalsIgnoreCase("true")) {
            getReceipt();
        }
    }

    /**
     * Builds one menu model per menu string, pairing it with the icon at the same index, then
     * wires the adapter and item clicks. Called once, from onCreate.
     */
    private void initState() {
        int arrayLength = lvMenuItems.length;
        for (int i = 0; i < arrayLength; i++) {
            SliderMenuModel model = new SliderMenuModel();
            model.setSliderMenuIcon(lvItemImages[i]);
            model.setSliderMenuName(lvMenuItems[i]);
            sliderArray.add(model);
        }
        adapter = new HomePageSliderAdapter(this, sliderArray);
        listVw_slider.setAdapter(adapter);
        listVw_slider.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 open home, past rides, upcoming rides, about, FAQ and settings.
                // Position 7 only closes the drawer, and every other position does nothing.
                switch (position) {
                    case 0:
                        BookACabFrag frag = new BookACabFrag();
                        // getFragments() returns a list, which never equals the new fragment, so
                        // this branch runs on every tap. replaceFragment itself decides whether a
                        // transaction is needed.
                        if (getSupportFragmentManager().getFragments() != frag) {
                            frag.setCallback(MainActivity.this);
                            frag.setCliked(MainActivity.this);
                            replaceFragment(frag);
                        }
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawers();
                        }
                        break;
                    case 1:
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawers();
                        }
                        PastRideFrag pastRideFrag = new PastRideFrag();
                        pastRideFrag.setCallback(MainActivity.this);
                        pastRideFrag.setCliked(MainActivity.this);
                        replaceFragment(pastRideFrag);
                        break;
                    case 2:
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawers();
                        }
                        FutureRideFrag futureRideFrag = new FutureRideFrag();
                        futureRideFrag.setCallback(MainActivity.this);
                        futureRideFrag.setCliked(MainActivity.this);
                        replaceFragment(futureRideFrag);
                        break;
                    case 3:
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawers();
                        }
                        AboutFrag aboutFrag = new AboutFrag();
                        aboutFrag.setCallback(MainActivity.this);
                        aboutFrag.setCliked(MainActivity.this);
                        replaceFragment(aboutFrag);
                        break;
                    case 4:
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawers();
                        }
                        FaqFrag faqFrag = new FaqFrag();
                        faqFrag.setCallback(MainActivity.this);
                        faqFrag.setCliked(MainActivity.this);
                        replaceFragment(faqFrag);
                        break;
                    case 5:
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawers();
                        }
                        Settingsfrag settingsfrag = new Settingsfrag();
                        settingsfrag.setCliked(MainActivity.this);
                        settingsfrag.setCallback(MainActivity.this);
                        replaceFragment(settingsfrag);
                        break;
                    case 7:
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawers();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Dispatches by view id. The profile name opens the edit-profile screen and the menu icon
     * toggles the drawer. Other ids are ignored.
     */
    public void onClickHandler(View v) {
        switch (v.getId()) {
            case R.id.txtVw_home_sldrRow_profile:
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawers();
                }
                EditProfileFrag frag = new EditProfileFrag();
                frag.setCallback(this);
                frag.setCliked(this);
                replaceFragment(frag);
                break;
            case R.id.img_menu:
                toggleDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While any of the four ride-flow fragments is visible, back is handed to
        // memberWaitingForDriverFragment whichever of them is showing, and the back stack is not touched.
        if (memberWaitingForDriverFragment.isVisible() || driverNotFoundFrag.isVisible() || trackRideFrag.isVisible() || receiptFrag.isVisible()) {
            memberWaitingForDriverFragment.onBackPressed();
        } else {
            Log.e("getFragmentManager().getBackStackEntryCount() ",
                    getSupportFragmentManager().getBackStackEntryCount() + "");
            // A count of 1 means only the first screen is left. Finishing here instead of popping
            // keeps the content frame from being emptied, since that first screen was added to the
            // back stack too.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    finish();
                }
            } else {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        onClickHandler(v);
    }

    /**
     * Uses the class name as both tag and back-stack name. popBackStackImmediate(name, 0) pops
     * every entry above the newest one with that name and returns true if it popped any. Example:
     * with the stack Book, PastRide, Faq, choosing PastRide pops Faq and shows the old PastRide.
     * Choosing Faq again pops nothing, but the tag lookup finds it, so nothing changes. Only when
     * neither holds is the fragment added. In the first two cases the argument is discarded and
     * the kept instance keeps the callbacks it was given earlier.
     */
    protected void replaceFragment(Fragment fragment) {
        boolean fragmentPopped = false;
        final String backStateName = fragment.getClass().getName();
        final String fragmentTag = backStateName;
        FragmentManager manager = getSupportFragmentManager();
        fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped && manager.findFragmentByTag(fragmentTag) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.activity_main_content_fragment, fragment, fragmentTag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Queues a pop of the named entry and everything above it, then replaces without a tag. The
     * pop is queued before the commit, so it runs first. Fragments added here are not found by the
     * tag lookup in the other overload.
     */
    protected void replaceFragment(Fragment fragment, boolean isToBackStack) {

        final String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.activity_main_content_fragment, fragment);
        if (isToBackStack) {
            ft.addToBackStack(backStateName);
        }
        ft.commit();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // While the waiting-for-driver screen is shown, the drawer is closed as soon as it starts
        // to slide, so the menu cannot be opened.
        if (memberWaitingForDriverFragment.isVisible()) {
            drawerLayout.closeDrawers();
        }
        // Moves the content left in step with the end-side drawer. Example: a 300 px drawer at
        // offset 0.5 gives a translation of -150.
        containLayout.setTranslationX(-drawerView.getWidth() * slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Re-reads the stored user on each opening so that a changed name or picture shows in the
        // header. Unlike onResume, no placeholder is set here.
        String strLoginData = DataToPref.getSharedPreferanceData(this, "stored_user");
        Gson mGson = new Gson();
        LoginData loginData = mGson.fromJson(strLoginData, LoginData.class);
        Picasso.with(this).load("http://taxi-service.example/member_profile_image/" + loginData.getProfileImage()).transform(new CircleTransform()).into(imgProfilePhoto);
        txtVw_home_sldrRow_profile.setText(loginData.getName());
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    public void toggleDrawer() {
        try {
            // getCurrentFocus() can be null when nothing has focus. The resulting exception is
            // swallowed so that the drawer still toggles.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Fragments and dialogs that dismiss through this callback toggle the drawer, with the
     * keyboard hidden first, exactly as toggleDrawer does.
     */
    @Override
    public void onDismiss() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Maps codes to screens. A ride-now button, 0 or 6 opens RideNow, the continue button opens
     * the fare calculator, 3 goes back to booking and 7 adds a card. Codes 1, 2 and 4 reuse the
     * single instances held in fields, and 5 builds a new receipt.
     */
    @Override
    public void onViewCliked(int id) {
        if (id == R.id.btn_ridenow || id == 0) {
            RideNow rideNow = new RideNow();
            rideNow.setCallback(this);
            rideNow.setCliked(this);
            replaceFragment(rideNow);
        }
        if (id == R.id.btn_continue) {
            FareCalculatorFrag fareCalculatorFrag = new FareCalculatorFrag();
            fareCalculatorFrag.setCliked(this);
            fareCalculatorFrag.setCallback(this);
            replaceFragment(fareCalculatorFrag);
        }
        if (id == 1) {
            memberWaitingForDriverFragment.setCallback(this);
            memberWaitingForDriverFragment.setCliked(this);
            replaceFragment(memberWaitingForDriverFragment);
        }
        if (id == 2) {
            driverNotFoundFrag.setCallback(this);
            driverNotFoundFrag.setCliked(this);
            replaceFragment(driverNotFoundFrag);
        }
        if (id == 3) {
            BookACabFrag bookACabFrag = new BookACabFrag();
            bookACabFrag.setCallback(this);
            bookACabFrag.setCliked(this);
            replaceFragment(bookACabFrag);
        }
        if (id == 4) {
            trackRideFrag.setCallback(this);
            trackRideFrag.setCliked(this);
            replaceFragment(trackRideFrag);
        }
        if (id == 5) {
            // Unlike getReceipt, this does not look up a receipt kept on the back stack. If one is
            // kept, the field keeps the new unshown instance.
            receiptFrag=new ReceiptFrag();
            receiptFrag.setCallback(this);
            receiptFrag.setCliked(this);
            replaceFragment(receiptFrag);
        }
        if (id == 6) {
            // ride now clicked
            RideNow rideNow = new RideNow();
            rideNow.setCallback(this);
            rideNow.setCliked(this);
            replaceFragment(rideNow);
        }
        if (id == 7) {
            AddCardfrag addCardfrag = new AddCardfrag();
            addCardfrag.setCallback(this);
            addCardfrag.setCliked(this);
            replaceFragment(addCardfrag);
        }
    }

    /**
     * Shows ride tracking, stores the driver id as a string preference, and replaces any open
     * static alert with the message.
     */
    public void openPopUp(final String msg,int driverId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trackRideFrag.setCallback(MainActivity.this);
                trackRideFrag.setCliked(MainActivity.this);
                replaceFragment(trackRideFrag);
                DataToPref.setSharedPreferanceData(MainActivity.this, Constant.DRIVERID,driverId+"");
                GenralStaticAlerDialog.Dismissdilog();
                GenralStaticAlerDialog.createDialog(MainActivity.this, getString(R.string.app_name), msg, null);
            }
        });

    }

    /**
     * Called on a UI-thread Runnable, runOnUiThread runs the inner block at once.
     * replaceFragment's commit has not executed yet, so hideButton runs only if tracking was
     * already visible before this call.
     */
    public void openPopUp(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trackRideFrag.setCallback(MainActivity.this);
                trackRideFrag.setCliked(MainActivity.this);
                replaceFragment(trackRideFrag);
                runOnUiThread(new Runnable()   {
                    @Override
                    public void run() {
                        if (trackRideFrag.isVisible()) {
                            trackRideFrag.hideButton();
                        }
                        else {
                            Log.e("this is from activity","fragment is not visible for cancel button");
                        }
                    }
                });
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {

                        GenralStaticAlerDialog.Dismissdilog();
                        GenralStaticAlerDialog.createDialog(MainActivity.this, getString(R.string.app_name), msg, null);
                    }
                },500);
            }
        });

    }

    public void getReceipt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                receiptFrag=new ReceiptFrag();
                receiptFrag.setCallback(MainActivity.this);
                receiptFrag.setCliked(MainActivity.this);
                replaceFragment(receiptFrag);
                // A receipt already on the back stack is kept by replaceFragment; the field follows it.
                Fragment kept = getSupportFragmentManager().findFragmentByTag(ReceiptFrag.class.getName());
                if (kept != null)
                    receiptFrag = (ReceiptFrag) kept;
            }
        });

    }

    /**
     * Builds a non-cancelable alert in dlg, replacing the previous reference. OK opens the
     * location settings screen without dismissing the alert, which stays until the poll or onPause
     * closes it.
     */
    public void createDialog(final Context context) {
        dlg = new Dialog(context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.custom_alert_dialog, null);
        TextView tv_tital = (TextView) view.findViewById(R.id.txt_title);
        tv_tital.setText(context.getString(R.string.app_name));
        TextView tv_desc = (TextView) view.findViewById(R.id.txt_description);
        tv_desc.setText(context.getString(R.string.please_start_the_location_service_from_setting));
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setText("OK");
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(viewIntent);
            }
        });
        dlg.setCancelable(false);
        dlg.setContentView(view);
        dlg.show();
        isLocationAvild();
    }

    // Polls every two seconds until a location provider is enabled, then closes the dialog. The
    // poll ends once the dialog is closed, e.g. in onPause.
    public void isLocationAvild() {
        // new Handler() binds to the calling thread's looper. Called from onResume and from its
        // own Runnable, it runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anyLocationProv) {
                    dlg.dismiss();
                } else if (dlg.isShowing()) {
                    isLocationAvild();
                }
            }
        }, 2000);
    }

    /**
     * Lets code without a reference to this activity check whether the main screen is currently in
     * the foreground.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * For a "later" ride, the future date is converted to local time and appended on a new line.
     * Dismissing the alert returns to the booking screen. ride_type must not be null.
     */
    public void showFutureRideCancelDialog(final String description, final String strFutureDate, final String ride_type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = description;
                if (ride_type.equalsIgnoreCase("later")) {
                    UTC utc = new UTC();
                    String strConverteddateUTC = utc.getLocal(strFutureDate);
                    message = message + "\n" + strConverteddateUTC;
                }
                GenralStaticAlerDialog.createDialog(MainActivity.this, getString(R.string.app_name), message, new DialogDismiss() {
                    @Override
                    public void onDismiss() {
                        BookACabFrag bookACabFrag = new BookACabFrag();
                        bookACabFrag.setCallback(MainActivity.this);
                        bookACabFrag.setCliked(MainActivity.this);
                        replaceFragment(bookACabFrag);
                    }
                });
            }
        });


    }

    /**
     * A player that is still playing is stopped and released before a new one is created from the
     * raw sound; one that has finished is released too. The sound plays once.
     */
    public void PlayRingtone() {
        try {
            // mp starts as an idle new MediaPlayer, so the first call releases that player before
            // creating the sound player.
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                    mp = new MediaPlayer();
                } else {
                    mp.release();
                }
            }
            mp = MediaPlayer.create(this, R.raw.sound_file);
            mp.setLooping(false);
            mp.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }
}

package com.drabeto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabeto.activity.LoginActivity;
import com.drabeto.activity.MainActivity;
import com.drabeto.gcm.GCMConstant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.GeneralMultipartRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import com.squareup.picasso.Picasso;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import host.AppLauncher;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement, with the device at Times Square.
 */
@RunWith(HostRunner.class)
public abstract class AppTest {
    public static final double LAT = 40.7580, LON = -73.9855;
    protected BackendServer server;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        // Each test is a fresh app process: Picasso's singleton and its threads from the last one are gone.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        server = BackendServer.start();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        AppLauncher.placeDevice(LAT, LON);
        if (System.getProperty("app.log") != null) {
            ShadowLog.stream = System.out;
        }
    }

    /** The app sends member data to the backend over https only. */
    @After
    public void noCleartextRequests() {
        assertEquals("requests over plain http", "[]", server.cleartext().toString());
    }

    /** Lets background requests finish and their results reach the screen, until done holds. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The description of the newest dialog once it is showing. */
    public static String dialogText() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_description) != null);
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_description));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(Fragment screen, int id) {
        return text(screen.getView().findViewById(id));
    }

    /** Waits for a dialog saying text, then taps its OK. */
    public static void confirmDialog(String text) {
        assertEquals(text, dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A user's tap, a moment after the previous one (the screens ignore taps within a second). */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one asked for, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static LoginActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        waitUntil(() -> !DataToPref.getSharedPreferanceData(login, GCMConstant.GCMDB).equals(""));
        return login;
    }

    /** Signs up as SignUpActivity does, through the app's request class; the member is not verified yet. */
    protected void signUp(String email, String password) {
        GeneralMultipartRequests signUp = new GeneralMultipartRequests("https://taxiapi.example/ws/signup.php?");
        Map<String, String> fields = new HashMap<>();
        fields.put("name", "Ann Rider");
        fields.put("email", email);
        fields.put("phoneno", "5550100");
        fields.put("password", password);
        signUp.setPostParam(fields);
        signUp.makeMultipartRequest(false, "", "");
    }

    /** A verified member: signed up, then the OTP sent as OTPActivity sends it. */
    protected Map<String, String> member(String email, String password) {
        signUp(email, password);
        post("https://taxiapi.example/ws/service.php", "{\"method\":\"otp_verification\",\"otp_no\":\"" + server.otpOf(email)
                + "\",\"member_id\":\"" + server.member(email).get("id") + "\"}");
        return server.member(email);
    }

    /** Signs in from the login screen and opens the main screen, keeping its controller to pause and resume it. */
    protected ActivityController<MainActivity> logInController(String email, String password) {
        LoginActivity login = launch();
        logInWith(login, email, password);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Types the email and password on the login screen and taps Log in. */
    public static void logInWith(LoginActivity login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        click(login.findViewById(R.id.btn_login));
    }

    protected MainActivity logIn(String email, String password) {
        return logInController(email, password).get();
    }

    /** A call of the driver app: the backend's driver.php with its method and fields. */
    public static String driver(String method, String... fields) {
        StringBuilder json = new StringBuilder("{\"method\":\"" + method + "\"");
        for (int i = 0; i < fields.length; i += 2) {
            json.append(",\"").append(fields[i]).append("\":\"").append(fields[i + 1]).append('"');
        }
        return post("http://taxiapp.example/ws/driver.php", json.append('}').toString());
    }

    public static String post(String url, String data) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

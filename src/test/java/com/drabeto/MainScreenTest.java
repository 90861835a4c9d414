/*
 * Drives the logged-in main screen through Robolectric: helpers find the fragment in the content
 * container, open the END-side drawer and step its slide animation, go back, and log in a member
 * while keeping the activity's controller. Tests use these helpers to check drawer navigation and
 * the back order, the share chooser, and the offline and location dialogs as connectivity and
 * providers change. They also count the receivers left registered after pauses and resumes, check
 * that the location service posts the device's fix, and check that crashes are reported. Any
 * helper that clicks inside a screen needs that screen to be the one shown in the content
 * container.
 */
package com.drabeto;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeto.activity.MainActivity;
import com.drabeto.fragment.AboutFrag;
import com.drabeto.fragment.BookACabFrag;
import com.drabeto.fragment.EditProfileFrag;
import com.drabeto.fragment.FaqFrag;
import com.drabeto.fragment.FutureRideFrag;
import com.drabeto.fragment.PastRideFrag;
import com.drabeto.fragment.Settingsfrag;
import com.drabeto.service.LatlonManagerServiceWithAsyncTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Returns whatever fragment the content container holds right now; before the first
     * transaction commits this can be null.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    /**
     * Waits on the class, not on an instance, then reads the container again, so it returns the
     * fragment that is actually shown even when a new instance replaced the old one.
     */
    static Fragment await(MainActivity main, Class<? extends Fragment> screen) {
        waitUntil(() -> screen.isInstance(shown(main)));
        return shown(main);
    }

    /** Runs the drawer's slide to its end, frame by frame, as the display's draw passes would. */
    static void settle(MainActivity main) {
        // 60 frames of 16 ms advance about 0.96 s of main-looper time; computeScroll is called by
        // hand because no real draw pass runs here to move the drawer.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer(main).computeScroll();
        }
        // Runs any tasks still queued after the last frame, so asserts on the drawer's state see
        // it settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DrawerLayout drawer(MainActivity main) {
        return main.findViewById(R.id.drawerLayout);
    }

    /** Taps the menu icon in the shown screen's header. */
    static void openDrawer(MainActivity main) {
        // Needs a shown fragment whose header has img_menu, or getView() or findViewById returns
        // null and the click fails.
        click(shown(main).getView().findViewById(R.id.img_menu));
        settle(main);
        assertTrue(drawer(main).isDrawerOpen(Gravity.END));
    }

    static void back(MainActivity main) {
        // The drawer animation is settled after back as well, so an immediate isDrawerOpen check
        // sees the final state.
        main.onBackPressed();
        settle(main);
    }

    /** Logs in and keeps the main screen's controller, so the test can pause and resume it. */
    ActivityController<MainActivity> mainScreen() {
        member("ann@example.com", "secret");
        // The controller, not just the activity, is returned so tests can drive pause, resume,
        // stop and destroy.
        ActivityController<MainActivity> controller = logInController("ann@example.com", "secret");
        await(controller.get(), BookACabFrag.class);
        return controller;
    }

    /** J6/J17: the drawer at the END edge shows the member; each of the six entries opens its screen; About and FAQ show their texts. */
    @Test
    public void drawerShowsMemberAndMenuOpensEachScreen() {
        MainActivity main = mainScreen().get();
        openDrawer(main);
        assertEquals("Ann Rider", text(main.findViewById(R.id.txtVw_home_sldrRow_profile)));
        assertTrue(main.findViewById(R.id.imageViewUser).isShown());
        ListView menu = main.findViewById(R.id.menu_listview);
        String[] names = {"Home", "Past rides", "Upcoming rides", "About", "FAQ", "Settings"};
        List<Class<? extends Fragment>> screens = List.of(BookACabFrag.class, PastRideFrag.class, FutureRideFrag.class, AboutFrag.class,
                FaqFrag.class, Settingsfrag.class);
        // The menu must hold exactly six entries, one per name in the arrays above.
        assertEquals(6, menu.getAdapter().getCount());
        // Home (0) is visited last because the screen starts on BookACabFrag, so a first tap on
        // Home would pass the await without any change of screen.
        for (int i : new int[]{1, 2, 3, 4, 5, 0}) {
            // Choosing an entry closes the drawer, so every pass after the first must reopen it.
            if (!drawer(main).isDrawerOpen(Gravity.END)) {
                openDrawer(main);
            }
            // getView with a null convertView builds a fresh row, and performItemClick then gets
            // that row, the position, and the position again as the id.
            View row = menu.getAdapter().getView(i, null, menu);
            assertEquals(names[i], text(row.findViewById(R.id.tv_item)));
            menu.performItemClick(row, i, i);
            settle(main);
            Fragment screen = await(main, screens.get(i));
            assertFalse(drawer(main).isDrawerOpen(Gravity.END));
            // Entries 3 and 4 are About and FAQ, the only screens whose header and body text are
            // checked against fixed strings.
            if (i == 3 || i == 4) {
                View view = screen.getView();
                assertEquals(i == 3 ? "ABOUT US" : "FAQ", text(view.findViewById(R.id.txt_common_header)));
                assertEquals(main.getString(i == 3 ? R.string.about_text : R.string.faq_text),
                        text(view.findViewById(i == 3 ? R.id.tv_about : R.id.tv_faq)));
            }
        }
    }

    /** J6: share starts a chooser with the store link; tapping the photo or the name opens the profile editor and closes the drawer. */
    @Test
    public void shareAndPhotoFromDrawer() {
        MainActivity main = mainScreen().get();
        openDrawer(main);
        click(main.findViewById(R.id.img_share));
        // getNextStartedActivity takes the recorded intent off the queue, so it must be the
        // chooser started by the share tap.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.taxiapp", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Both the photo and the name must open the editor; after each one, back leaves the editor
        // and the drawer is reopened so the next view can be clicked.
        for (int id : new int[]{R.id.imageViewUser, R.id.txtVw_home_sldrRow_profile}) {
            click(main.findViewById(id));
            settle(main);
            await(main, EditProfileFrag.class);
            assertFalse(drawer(main).isDrawerOpen(Gravity.END));
            back(main);
            openDrawer(main);
        }
    }

    /** J6 rule: back closes an open drawer first, then pops to the previous screen, and on the first screen finishes. */
    @Test
    public void backClosesDrawerThenPopsThenFinishes() {
        MainActivity main = mainScreen().get();
        Fragment home = shown(main);
        openDrawer(main);
        ListView menu = main.findViewById(R.id.menu_listview);
        // Entry 1 is Past rides, which pushes a second screen on top of Home.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        settle(main);
        await(main, PastRideFrag.class);
        openDrawer(main);
        // The first back with the drawer open only closes the drawer, so PastRideFrag must still
        // be shown.
        back(main);
        assertFalse(drawer(main).isDrawerOpen(Gravity.END));
        assertTrue(shown(main) instanceof PastRideFrag);
        back(main);
        // assertSame proves the original Home fragment came back from the back stack rather than a
        // new BookACabFrag.
        assertSame(home, await(main, BookACabFrag.class));
        assertFalse(main.isFinishing());
        openDrawer(main);
        // On the first screen an open drawer still takes the back press first, and the activity
        // stays alive.
        back(main);
        assertFalse(drawer(main).isDrawerOpen(Gravity.END));
        assertFalse(main.isFinishing());
        assertSame(home, shown(main));
        // With the drawer closed on the first screen, back finishes the activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise a connected Wi-Fi NetworkInfo is
        // installed.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The shadow only changes what ConnectivityManager reports, so the change broadcast is
        // sent here and the looper is idled so the receivers run before asserting.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J6: losing connectivity shows the offline dialog (Retry keeps it while offline); its return closes it. */
    @Test
    public void offlineDialogFollowsConnectivity() {
        MainActivity main = mainScreen().get();
        setNetwork(false);
        assertEquals(main.getString(R.string.Network_not_available), dialogText());
        Dialog offline = ShadowDialog.getLatestDialog();
        TextView retry = offline.findViewById(R.id.btn_ok);
        assertEquals("Retry", retry.getText().toString());
        // Retry while still offline must leave the same dialog showing.
        click(retry);
        assertTrue(offline.isShowing());
        setNetwork(true);
        assertFalse(offline.isShowing());
    }

    void setProviders(boolean on) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched together so that "no provider on" and "some provider on" are
        // the only two states tested.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J6: with no location provider the main screen asks for it on resume and on PROVIDERS_CHANGED, and closes the dialogs once one is on. */
    @Test
    public void locationDialogsWhileNoProviderIsOn() {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        setProviders(false);
        // The test sends the providers-changed broadcast itself after changing the shadow's
        // provider state.
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertEquals(main.getString(R.string.please_start_the_location_service_from_setting), dialogText());
        Dialog changed = ShadowDialog.getLatestDialog();
        setProviders(true);
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changed.isShowing());

        setProviders(false);
        // A pause and resume with providers off must raise the check made on resume, a dialog
        // instance distinct from the broadcast one.
        controller.pause().resume();
        assertEquals(main.getString(R.string.please_start_the_location_service_from_setting), dialogText());
        Dialog onResume = ShadowDialog.getLatestDialog();
        assertTrue(onResume != changed);
        // OK on the location dialog must start the system location-settings screen.
        click(onResume.findViewById(R.id.btn_ok));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Five seconds pass with providers still off, and the dialog must stay up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(onResume.isShowing());
        setProviders(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Once a provider is on, a resume must leave no location dialog showing, including the one
        // raised on the earlier resume.
        assertEquals(0, locationDialogsShowing());
        // After these resumes a change still shows one dialog.
        setProviders(false);
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one dialog shows after the change, so the resumes above must not have stacked
        // extra receivers or dialogs.
        assertEquals(1, locationDialogsShowing());
    }

    /** J6: pauses and resumes leave one connectivity and one location receiver; destroy releases both. */
    @Test
    public void resumesKeepOneReceiverOfEachKind() {
        ActivityController<MainActivity> controller = mainScreen();
        // Two full pause/resume cycles are run before counting, so re-registration on each resume
        // is exercised.
        controller.pause().resume().pause().resume();
        String[] actions = {ConnectivityManager.CONNECTIVITY_ACTION, LocationManager.PROVIDERS_CHANGED_ACTION};
        for (String action : actions) {
            // Receivers are counted on the application by matching intent, and each action must
            // have exactly one after the cycles.
            assertEquals(action, 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size());
        }
        controller.pause().stop().destroy();
        for (String action : actions) {
            // After pause, stop and destroy no receiver for either action may remain.
            assertEquals(action, 0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size());
        }
    }

    static long locationDialogsShowing() {
        // The null check runs first because other dialogs lack txt_description; only showing
        // dialogs whose text begins with that prefix are counted.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.txt_description) != null
                && text(dialog.findViewById(R.id.txt_description)).startsWith("Please turn on the location")).count();
    }

    /** J21: in front the main screen runs the location service, which sends the device's fix to the server; pausing stops it. */
    @Test
    public void memberPositionSentWhileInFront() {
        ActivityController<MainActivity> controller = mainScreen();
        Intent started;
        // Drains the started-service queue until the location service appears; assertNotNull fails
        // the test if the queue empties first.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(started);
        } while (!started.getComponent().getClassName().equals(LatlonManagerServiceWithAsyncTask.class.getName()));
        // AppLauncher.placeDevice gets the coordinates that the server is later expected to hold
        // for this member.
        AppLauncher.placeDevice(40.7484, -73.9857);
        // Robolectric does not run a started service by itself, so the captured intent builds the
        // service, and onStartCommand is called with flags 0 and startId 1.
        Robolectric.buildService(LatlonManagerServiceWithAsyncTask.class, started).create().startCommand(0, 1);
        // The server stores the position as strings under "lattitude" and "longitude", so the
        // values are compared as text.
        waitUntil(() -> "40.7484".equals(server.member("ann@example.com").get("lattitude")));
        assertEquals("-73.9857", server.member("ann@example.com").get("longitude"));
        // Pausing the activity must record a stop request for the same service class.
        controller.pause();
        assertEquals(LatlonManagerServiceWithAsyncTask.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** J22: an uncaught exception after the login screen registered the handler is posted to crashcall.php. */
    @Test
    public void uncaughtExceptionIsReported() {
        // The prior default handler is saved so it can be put back for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Clearing the handler first means a non-null handler after launch() can only come
            // from the login screen.
            Thread.setDefaultUncaughtExceptionHandler(null);
            launch();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertNotNull(handler);
            // The handler is called directly instead of throwing, so the test thread keeps running
            // while the report goes out.
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("meter broke at 42"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        waitUntil(() -> !server.crashReports().isEmpty());
        Map<String, String> report = server.crashReports().get(0);
        assertTrue(report.get("stacktrace").contains("java.lang.RuntimeException: meter broke at 42"));
        // The stack trace must hold this test's method name, since the exception was created here.
        assertTrue(report.get("stacktrace").contains("uncaughtExceptionIsReported"));
    }
}

/*
 * Robolectric tests that walk a member through whole rides. Each test logs in, requests trips
 * through RequestRideAsyncTask, and plays the driver's side through driver calls and delivered
 * pushes. They then check which fragment MainActivity shows, the dialogs and map markers, the
 * stored preferences and the server's trip records. Every test calls logInMember first, because it
 * sets controller and main and every other helper reads those. The JVM default time zone is pinned
 * to New York around each test, so the app's local dates match what local() expects.
 */
package com.drabeto;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabeto.activity.MainActivity;
import com.drabeto.asynctask.RequestRideAsyncTask;
import com.drabeto.fragment.AddCardfrag;
import com.drabeto.fragment.BookACabFrag;
import com.drabeto.fragment.FutureRideFrag;
import com.drabeto.fragment.PastRideFrag;
import com.drabeto.fragment.ReceiptFrag;
import com.drabeto.fragment.TrackRideFrag;
import com.drabeto.pojo.LoginData;
import com.drabeto.pojo.TripData;
import com.drabeto.pojo.User;
import com.drabeto.service.DriverLocationService;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.MarkerData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.AppLauncher;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RideTest extends AppTest {
    /**
     * ZONE is used both as the device default and inside local(), so the app's display and the
     * expected strings convert UTC the same way.
     */
    private static final String EMAIL = "ann@example.com", ZONE = "America/New_York";
    /**
     * markerAt matches within 1.1e-5 degrees, so these must equal the positions the app places.
     * CAR_* is driver 1's marker position before it moves.
     */
    private static final double DROP_LAT = 40.7484, DROP_LON = -73.9857, CAR_LAT = 40.76699, CAR_LON = -73.98550;
    /**
     * twoButtonDialog compares SURE verbatim with the tracking screen's cancel question. SERVICE
     * is posted to directly for actions the app is not driven through here: cancelling, cash
     * payment and adding a card.
     */
    private static final String SURE = "Are you sure, you want to cancel?", SERVICE = "https://taxiapi.example/ws/service.php";
    /**
     * The pattern carries no zone. Tests write scheduled times with it, read trip_start_time and
     * trip_end_time with it, and local() treats its text as UTC.
     */
    private static final DateTimeFormatter UTC_TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Captured when the instance is built, before device() replaces the default. JUnit builds a
     * new instance per test, so each test restores what it found.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Gson gson = new Gson();
    /**
     * Assigned in logInMember and null before it. The receipt-on-resume test pauses and resumes
     * it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * TimeZone.setDefault is process-wide, so it must be set before the activity formats any date.
     */
    @Before
    public void device() {
        TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** J12: in front, accepted/arrived/started/ended pushes open tracking, show popups, hide cancel, then the receipt. */
    @Test
    public void pushesInFrontLeadFromTrackingToReceipt() {
        logInMember();
        String trip = requestRide(null);
        TrackRideFrag track = accepted(trip);
        // Accepting stores the accepting driver's id, which is "1" because accepted() always uses
        // driver 1.
        assertEquals("1", pref(Constant.DRIVERID));
        View cancel = track.getView().findViewById(R.id.btn_cancel_ride);
        push("driver_arrived", trip);
        confirmDialog("Your driver has arrived.");
        // Arrival alone keeps cancelling possible. Only the start push hides the button.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        push("driver_start_trip", trip);
        confirmDialog("Your trip has started.");
        assertEquals("started", pref(Constant.CLASELSTATUS));
        assertEquals(View.GONE, cancel.getVisibility());
        push("driver_end_trip", trip);
        // The end push needs no popup confirmation here. The receipt replaces tracking directly.
        showing(ReceiptFrag.class);
    }

    /** J12: a later ride cancelled by the driver shows the message with its local date; OK returns to booking. */
    @Test
    public void driverCancellingLaterRideShowsLocalDateThenBooking() {
        logInMember();
        // Seconds and nanos are zeroed so the stored time has ":00" seconds and the
        // minute-precision local() output matches. For example, 14:37:00 UTC becomes 10:37 AM
        // under New York summer time (UTC-4).
        String date = LocalDateTime.now(ZoneOffset.UTC).plusHours(3).withSecond(0).withNano(0).format(UTC_TEXT);
        String trip = requestRide(date);
        accepted(trip);
        push("driver_cancel_trip", trip);
        confirmDialog("Your ride has been cancelled by the driver.\n" + local(date));
        showing(BookACabFrag.class);
        // The server status goes to "ca" once the driver's cancel call is processed.
        assertEquals("ca", server.trip(trip).get("status"));
    }

    /** J12: pushes while MainActivity is paused post notification 1 and keep the receipt for the next resume. */
    @Test
    public void pushesWhilePausedNotifyAndReceiptShowsOnResume() {
        logInMember();
        String trip = requestRide(null);
        accepted(trip);
        // Pausing makes later pushes arrive while the activity is in the background, so they are
        // expected as a notification rather than popups.
        controller.pause();
        push("driver_start_trip", trip);
        assertEquals("started", pref(Constant.CLASELSTATUS));
        push("driver_end_trip", trip);
        NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Only notification id 1 is checked. The end push replaces whatever the start push posted
        // under that id.
        Notification note = shadowOf(manager).getNotification(1);
        assertEquals("Your trip has ended. Total fare: $" + server.trip(trip).get("totalamount"),
                note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The receipt is deferred through the "show_receipt" preference, stored as the string
        // "true", rather than shown while paused.
        assertEquals("true", pref("show_receipt"));
        assertTrue(current() instanceof TrackRideFrag);
        controller.resume();
        // Resuming cancels notification 1 before the deferred receipt appears.
        assertNull(shadowOf(manager).getNotification(1));
        showing(ReceiptFrag.class);
    }

    /** J13: pickup, drop-off and driver markers, driver info window, the route line, and the driver followed via DriverLocationService. */
    @Test
    public void trackingShowsTripDriverRouteAndFollowsDriver() {
        logInMember();
        GoogleMap map = map(accepted(requestRide(null)));
        assertEquals("Times Square", markerAt(map, AppTest.LAT, AppTest.LON).getTitle());
        assertEquals("Empire State Building", markerAt(map, DROP_LAT, DROP_LON).getTitle());
        View info = markerAt(map, CAR_LAT, CAR_LON).getInfoWindowView();
        assertEquals("Carlos Diaz", text(info.findViewById(R.id.tv_driverName)));
        assertEquals(4.8, ((RatingBar) info.findViewById(R.id.rb_driverRate)).getRating(), 0.25);
        // The route line arrives asynchronously after the markers, so the test polls for it. Its
        // 11 points must start at the pickup and end at the drop-off.
        waitUntil(() -> map.getPolylines().size() == 1);
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(11, line.size());
        assertTrue(near(line.get(0), AppTest.LAT, AppTest.LON) && near(line.get(10), DROP_LAT, DROP_LON));

        Intent started;
        // Drains the started-service queue until the DriverLocationService intent appears. An
        // empty queue returns null, which ends the loop and fails the assertion below with its
        // message.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !DriverLocationService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("tracking starts DriverLocationService", started);
        // The driver's new position is reported before the service runs, so the service's first
        // command sees it.
        driver("driver_position", "driver_id", "1", "lattitude", "40.7620", "longitude", "-73.9790");
        // Robolectric does not run started services itself. The service is built from the captured
        // intent, and one command is delivered to it.
        Robolectric.buildService(DriverLocationService.class, started).create().startCommand(0, 1);
        waitUntil(() -> markerAt(map, 40.7620, -73.9790) != null);
        // The car marker is moved, not added. The old position disappears and the count stays at
        // pickup, drop-off and car.
        assertNull(markerAt(map, CAR_LAT, CAR_LON));
        assertEquals(3, map.getMarkers().size());
        View moved = markerAt(map, 40.7620, -73.9790).getInfoWindowView();
        assertEquals("Carlos Diaz", text(moved.findViewById(R.id.tv_driverName)));
    }

    /** J13: cancel ride asks first, cancels on the server and returns to booking; once started the server refuses. */
    @Test
    public void cancelRideFromTrackingUntilTripStarts() {
        logInMember();
        String first = requestRide(null);
        TrackRideFrag track = accepted(first);
        click(track.getView().findViewById(R.id.btn_cancel_ride));
        // Declining the question leaves the trip accepted ("a") and the tracking screen in place.
        click(twoButtonDialog(SURE).findViewById(R.id.btn_cancel));
        assertEquals("a", server.trip(first).get("status"));
        click(track.getView().findViewById(R.id.btn_cancel_ride));
        click(twoButtonDialog(SURE).findViewById(R.id.btn_ok));
        confirmDialog("Your ride has been cancelled.");
        assertEquals("ca", server.trip(first).get("status"));
        // Cancelling also frees driver 1 on the server ("busy" becomes "0"), so the same driver
        // can accept the second trip.
        assertEquals("0", server.driver("1").get("busy"));
        showing(BookACabFrag.class);

        String second = requestRide(null);
        track = accepted(second);
        // No push is delivered for this start, so the app still shows the cancel button. The
        // refusal therefore comes from the server, which keeps the trip at "p".
        driver("driver_start_trip", "driver_id", "1", "trip_id", second);
        click(track.getView().findViewById(R.id.btn_cancel_ride));
        click(twoButtonDialog(SURE).findViewById(R.id.btn_ok));
        confirmDialog("Your trip has already started.");
        assertEquals("p", server.trip(second).get("status"));
        assertTrue(current() instanceof TrackRideFrag);
    }

    /** J13: a later ride without a drop-off, opened by check_trip, shows no drop-off that an earlier ride left stored. */
    @Test
    public void trackingTripWithoutDropoffShowsNoEarlierOne() {
        logInMember();
        // A scheduled ride with no drop-off. Its time is never compared, so seconds are not
        // zeroed.
        String later = requestRide(LocalDateTime.now(ZoneOffset.UTC).plusHours(3).format(UTC_TEXT), false);
        // This immediate ride leaves its drop-off in "user_dropoff" when requested. Cancelling it
        // directly on the server means no app screen reacts.
        post(SERVICE, "{\"method\":\"cancel_trip\",\"trip_id\":\"" + requestRide(null) + "\"}");
        driver("driver_accept", "driver_id", "1", "trip_id", later);
        // No push is delivered for the accept. The pause/resume cycle alone must make MainActivity
        // find the accepted trip and open tracking.
        controller.pause().resume();
        TrackRideFrag track = showing(TrackRideFrag.class);
        // Passes the 500 ms popup delay so the map can finish loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> map(track) != null && markerAt(map(track), CAR_LAT, CAR_LON) != null);
        assertNull(markerAt(map(track), DROP_LAT, DROP_LON));
        // Only the pickup and the car remain. The stale drop-off is neither drawn nor kept, and
        // its preference is emptied to "".
        assertEquals(2, map(track).getMarkers().size());
        assertEquals("", pref("user_dropoff"));
    }

    /** J14: receipt figures follow the server's fare formula; card on file pays ("co" card), then a 4-star rating reaches the server. */
    @Test
    public void receiptFollowsFareFormulaAndCardPaymentRatesDriver() {
        logInMember();
        // The reply's "data" is the member record with the new card. Writing it to "stored_user"
        // is what lets the app find a card on file.
        String reply = post(SERVICE, "{\"method\":\"addnewcard\",\"member_id\":\"" + memberId()
                + "\",\"cardnumber\":\"4242-4242-4242-4242\",\"exp_date\":\"12/2099\",\"cvv\":\"123\"}");
        LoginData withCard = gson.fromJson(JsonParser.parseString(reply).getAsJsonObject().get("data"), LoginData.class);
        DataToPref.setSharedPreferanceData(main, "stored_user", gson.toJson(withCard, LoginData.class));
        String trip = requestRide(null);
        ReceiptFrag receipt = rideToReceipt(trip);

        Map<String, String> t = server.trip(trip);
        // The distance is rounded to two decimals, as the receipt prints it. For example, 1.0749
        // becomes 107.49, then 107, then 1.07.
        double km = Math.round(km(AppTest.LAT, AppTest.LON, DROP_LAT, DROP_LON) * 100) / 100.0;
        // The time charge uses the server's own start and end stamps, so the expected total does
        // not depend on how long the test ran.
        long seconds = Duration.between(LocalDateTime.parse(t.get("trip_start_time"), UTC_TEXT),
                LocalDateTime.parse(t.get("trip_end_time"), UTC_TEXT)).getSeconds();
        assertEquals("Times Square", text(receipt, R.id.tv_pickup));
        assertEquals("Empire State Building", text(receipt, R.id.tv_dropeoff));
        assertEquals(String.format(Locale.ROOT, "%.2f KM", km), text(receipt, R.id.tv_distance));
        assertEquals(String.format(Locale.ROOT, "$%.2f", 1.20 * km), text(receipt, R.id.tv_distanceFare));
        String total = text(receipt, R.id.tv_total_cost);
        assertTrue(total.startsWith("$"));
        // The expected total is 2.50 base, plus 1.20 per km, plus 0.25 per minute. For example,
        // 1.07 km and 120 s give 2.50 + 1.284 + 0.50 = 4.284, shown as "$4.28". The tolerance
        // allows one second of time charge plus cent rounding.
        assertEquals(2.50 + 1.20 * km + 0.25 * seconds / 60.0, Double.parseDouble(total.substring(1)), 0.25 / 60 + 0.006);

        click(receipt.getView().findViewById(R.id.btn_confirm));
        Dialog rating = dialogWith(R.id.rb_driverRating);
        // With a card stored, confirming pays at once: the trip is "co" with "card" before the
        // rating dialog is used.
        assertEquals("co", server.trip(trip).get("status"));
        assertEquals("card", server.trip(trip).get("payment_type"));
        assertEquals("Carlos Diaz", text(rating.findViewById(R.id.tv_driverName)));
        ((RatingBar) rating.findViewById(R.id.rb_driverRating)).setRating(4);
        ((EditText) rating.findViewById(R.id.et_memberCommante)).setText("Smooth ride");
        click(rating.findViewById(R.id.btn_ok));
        confirmDialog("Thank you for rating your driver.");
        showing(BookACabFrag.class);
        assertEquals(1, server.ratings().size());
        Map<String, String> given = server.ratings().get(0);
        // Joining three fields with "|" checks driver, member and comment in one assertion.
        assertEquals("1|" + memberId() + "|Smooth ride", given.get("driver_id") + "|" + given.get("member_id") + "|" + given.get("comment"));
        assertEquals(4.0, Double.parseDouble(given.get("rat")), 0);
        assertEquals("4.4", server.driver("1").get("driver_rate"));
        // Submitting the rating clears the deferred-receipt flag back to "false".
        assertEquals("false", pref("show_receipt"));
    }

    /** J14: without a card the pay button opens AddCardfrag; cash pays ("co" cash); Cancel on the rating sends none. */
    @Test
    public void receiptWithoutCardOpensAddCardThenCashAndSkippedRating() {
        logInMember();
        String trip = requestRide(null);
        ReceiptFrag receipt = rideToReceipt(trip);
        click(receipt.getView().findViewById(R.id.btn_confirm));
        // With no card on file, confirm opens the card form and leaves the trip unpaid at "e".
        showing(AddCardfrag.class);
        assertEquals("e", server.trip(trip).get("status"));
        // Going back shows a receipt again. Its total is filled asynchronously, so the test waits
        // before paying cash.
        main.onBackPressed();
        ReceiptFrag again = showing(ReceiptFrag.class);
        waitUntil(() -> !text(again, R.id.tv_total_cost).isEmpty());
        click(again.getView().findViewById(R.id.btn_payCash));
        Dialog rating = dialogWith(R.id.rb_driverRating);
        assertEquals("co", server.trip(trip).get("status"));
        assertEquals("cash", server.trip(trip).get("payment_type"));
        assertEquals("Carlos Diaz", text(rating.findViewById(R.id.tv_driverName)));
        click(rating.findViewById(R.id.btn_cancel));
        showing(BookACabFrag.class);
        // Cancelling the rating still finishes the trip and returns to booking, but no rating
        // reaches the server.
        assertEquals(0, server.ratings().size());
        assertEquals("false", pref("show_receipt"));
    }

    /** J15: past rides list co/ca/p only, a completed ride opens its details, a processing one opens tracking with its own drop-off, or none. */
    @Test
    public void pastRidesListDetailsAndProcessingRideOpensTracking() {
        logInMember();
        // Builds four trips: one completed and paid in cash, one cancelled, one scheduled later
        // and one left waiting. Only the first two are expected in the past list.
        String done = requestRide(null);
        driver("driver_accept", "driver_id", "1", "trip_id", done);
        driver("driver_start_trip", "driver_id", "1", "trip_id", done);
        driver("driver_end_trip", "driver_id", "1", "trip_id", done);
        post(SERVICE, "{\"method\":\"cash_payment\",\"trip_id\":\"" + done + "\"}");
        String cancelled = requestRide(null);
        post(SERVICE, "{\"method\":\"cancel_trip\",\"trip_id\":\"" + cancelled + "\"}");
        requestRide(LocalDateTime.now(ZoneOffset.UTC).plusHours(3).format(UTC_TEXT));
        String waiting = requestRide(null);

        // Two rows, with the cancelled trip above the completed one, since the later and waiting
        // trips are not listed yet.
        ListView list = openFromDrawer(1, PastRideFrag.class, R.id.lv_pastRide, 2);
        assertEquals("Order No. :" + cancelled + " Canceled", row(list, 0));
        assertEquals("Order No. :" + done + " Completed", row(list, 1));
        click(list.getChildAt(1));
        Dialog details = dialogWith(R.id.tv_approxFare);
        // The car rate row shows the 2.50 car fare that requestRide sends, while distance and fare
        // come from the server's trip record.
        assertEquals("Times Square|Empire State Building|" + server.trip(done).get("distance") + " KM|$2.50 /KM|$"
                + server.trip(done).get("totalamount"), texts(details, R.id.tv_pickup, R.id.tv_dropeoff, R.id.tv_distance,
                R.id.tv_carRate, R.id.tv_approxFare));
        click(details.findViewById(R.id.btn_ok));

        // Driver 2 accepts and starts with no pushes delivered, so the app is not moved to
        // tracking by these calls.
        driver("driver_accept", "driver_id", "2", "trip_id", waiting);
        driver("driver_start_trip", "driver_id", "2", "trip_id", waiting);
        // Passing through the upcoming list, which holds only the scheduled ride, before reopening
        // past rides brings the list to three rows with the processing trip on top.
        openFromDrawer(2, FutureRideFrag.class, R.id.lv_future_ride_member, 1);
        list = openFromDrawer(1, PastRideFrag.class, R.id.lv_pastRide, 3);
        assertEquals("Order No. :" + waiting + " Processing", row(list, 0));
        click(list.getChildAt(0));
        showing(TrackRideFrag.class);
        // Opening a processing trip rewrites the pickup, drop-off, trip and driver preferences
        // from that trip, here driver 2's.
        MarkerData drop = gson.fromJson(pref("user_dropoff"), MarkerData.class);
        assertEquals("Empire State Building", drop.getAddress());
        assertTrue(near(drop.getLatLng(), DROP_LAT, DROP_LON));
        assertEquals("Times Square", gson.fromJson(pref("user_pickup"), MarkerData.class).getAddress());
        assertEquals(waiting, gson.fromJson(pref("user_trip"), TripData.class).getTripId());
        assertEquals("2", pref(Constant.DRIVERID));

        driver("driver_end_trip", "driver_id", "2", "trip_id", waiting);
        post(SERVICE, "{\"method\":\"cash_payment\",\"trip_id\":\"" + waiting + "\"}");
        // Driver 2's trip is finished and paid first, so the new trip without a drop-off becomes
        // the processing row that is opened next.
        String withoutDropoff = requestRide(null, false);
        driver("driver_accept", "driver_id", "3", "trip_id", withoutDropoff);
        driver("driver_start_trip", "driver_id", "3", "trip_id", withoutDropoff);
        list = openFromDrawer(1, PastRideFrag.class, R.id.lv_pastRide, 4);
        click(list.getChildAt(0));
        showing(TrackRideFrag.class);
        assertEquals("", pref("user_dropoff"));
        assertEquals(withoutDropoff, gson.fromJson(pref("user_trip"), TripData.class).getTripId());
    }

    /** J16: no rides gives the server's message; "lr" rides listed with local dates, details, and cancel after confirming. */
    @Test
    public void upcomingRidesListDetailsAndCancel() {
        logInMember();
        // Position 2 of the drawer is the upcoming list. With no rides yet, the server's message
        // appears as a popup.
        pickMenu(2);
        showing(FutureRideFrag.class);
        confirmDialog("You have no rides yet.");
        pickMenu(0);
        showing(BookACabFrag.class);
        // Seconds are zeroed because this ride's date is compared with local() below.
        String soon = LocalDateTime.now(ZoneOffset.UTC).plusHours(3).withSecond(0).withNano(0).format(UTC_TEXT);
        String first = requestRide(soon);
        String second = requestRide(LocalDateTime.now(ZoneOffset.UTC).plusHours(5).withSecond(0).withNano(0).format(UTC_TEXT));
        requestRide(null);

        // The immediate ride is excluded, so two rows remain, with the ride five hours ahead
        // listed above the one three hours ahead.
        ListView list = openFromDrawer(2, FutureRideFrag.class, R.id.lv_future_ride_member, 2);
        assertEquals("Order No. :" + second, text(list.getChildAt(0).findViewById(R.id.tv_oderId)));
        assertEquals("Order No. :" + first, text(list.getChildAt(1).findViewById(R.id.tv_oderId)));
        assertEquals(local(soon), text(list.getChildAt(1).findViewById(R.id.tv_date)));
        click(list.getChildAt(1).findViewById(R.id.btn_view_details));
        Dialog details = dialogWith(R.id.tv_approxFare);
        assertEquals("Times Square|Empire State Building", texts(details, R.id.tv_pickup, R.id.tv_dropeoff));
        click(details.findViewById(R.id.btn_ok));

        click(list.getChildAt(1).findViewById(R.id.btn_cancel));
        click(twoButtonDialog("Are you sure you want to cancel this ride?").findViewById(R.id.btn_ok));
        confirmDialog("Your ride has been cancelled.");
        assertEquals("ca", server.trip(first).get("status"));
        assertEquals("lr", server.trip(second).get("status"));
        // After cancelling, the list is re-laid out until one row remains, and the ride that was
        // not cancelled keeps its "lr" status.
        waitUntil(() -> laidOut(list) == 1);
        assertEquals("Order No. :" + second, text(list.getChildAt(0).findViewById(R.id.tv_oderId)));
    }

    /**
     * Creates the member, starts MainActivity logged in and waits until the booking map shows at
     * least one marker. Tests assume the map is ready after this.
     */
    private void logInMember() {
        member(EMAIL, "secret");
        controller = logInController(EMAIL, "secret");
        main = controller.get();
        BookACabFrag book = showing(BookACabFrag.class);
        waitUntil(() -> map(book) != null && !map(book).getMarkers().isEmpty());
    }

    /**
     * Reads the id from the server's member record for the fixed email.
     */
    private String memberId() {
        return server.member(EMAIL).get("id");
    }

    /** Requests a Mini from Times Square to the Empire State Building as RideNow and FareCalculatorFrag do; later is a UTC date or null. */
    private String requestRide(String later) {
        return requestRide(later, true);
    }

    /**
     * Writes the same preferences the booking screens would before requesting: pickup, drop-off or
     * "", "now" or "later", and the scheduled UTC time or "". It then sends fixed fare data and
     * blocks until the callback has stored "user_trip" and returned the trip id.
     */
    private String requestRide(String later, boolean dropoff) {
        DataToPref.setSharedPreferanceData(main, "user_pickup", gson.toJson(marker(AppTest.LAT, AppTest.LON, "Times Square", "PICK UP")));
        DataToPref.setSharedPreferanceData(main, "user_dropoff", dropoff ? gson.toJson(marker(DROP_LAT, DROP_LON, "Empire State Building", "DROP OFF")) : "");
        DataToPref.setSharedPreferanceData(main, Constant.RIDESTATUS, later == null ? "now" : "later");
        DataToPref.setSharedPreferanceData(main, Constant.DATEANDTIMERIDELATER, later == null ? "" : later);
        User user = new User();
        // The member id comes from "stored_user", so this needs a prior login. The card test
        // overwrites that preference with a record that keeps the same id.
        user.setMember_id(gson.fromJson(pref("stored_user"), LoginData.class).getId());
        user.setCar_type_id("1");
        user.setCar_fair("2.50");
        user.setPickup_address("Times Square");
        user.setPickup_lattitude("" + AppTest.LAT);
        user.setPickup_longitude("" + AppTest.LON);
        user.setDropoff_address(dropoff ? "Empire State Building" : "");
        user.setDropoff_lattitude(dropoff ? "" + DROP_LAT : "");
        user.setDropoff_longitude(dropoff ? "" + DROP_LON : "");
        user.setDistance("1.07");
        user.setTotalamount("5.08");
        // A one-element array, because the callback lambda can only capture effectively final
        // locals, yet must hand the id back.
        String[] id = {null};
        new RequestRideAsyncTask(user, reply -> {
            // Success is the string "1". On failure, the server's msg becomes the assertion
            // message.
            assertEquals(reply.getMsg(), "1", reply.getSucess());
            TripData trip = new TripData();
            trip.setDistance("1.07");
            trip.setTripId(reply.getData().getId());
            DataToPref.setSharedPreferanceData(main, "user_trip", gson.toJson(trip, TripData.class));
            id[0] = trip.getTripId();
        }, main).execute();
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    /**
     * Both pickup and drop-off use the same red pin icon. Only type and address tell them apart.
     */
    private static MarkerData marker(double lat, double lon, String address, String type) {
        MarkerData m = new MarkerData();
        m.setLatLng(new LatLng(lat, lon));
        m.setAddress(address);
        m.setIcon(R.drawable.pin_red);
        m.setType(type);
        return m;
    }

    /** Driver 1 accepts; the push opens tracking with its popup, then the map loads. */
    private TrackRideFrag accepted(String trip) {
        // The driver's accept call is followed by push delivery, which opens tracking with a popup
        // that must be confirmed before the map work continues.
        driver("driver_accept", "driver_id", "1", "trip_id", trip);
        AppLauncher.deliverPushes();
        TrackRideFrag track = showing(TrackRideFrag.class);
        confirmDialog("Carlos Diaz has accepted your ride.");
        // 600 ms passes the 500 ms popup delay, after which three markers (pickup, drop-off, car)
        // are expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> map(track) != null && map(track).getMarkers().size() == 3);
        return track;
    }

    /** A call of driver 1's app (ending at the drop-off), its pushes delivered, the 500 ms popup delay passed. */
    private void push(String method, String trip) {
        // Sending the drop-off as the driver's position makes the end call finish at the drop-off.
        driver(method, "driver_id", "1", "trip_id", trip, "lattitude", "" + DROP_LAT, "longitude", "" + DROP_LON);
        AppLauncher.deliverPushes();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private ReceiptFrag rideToReceipt(String trip) {
        accepted(trip);
        push("driver_start_trip", trip);
        confirmDialog("Your trip has started.");
        push("driver_end_trip", trip);
        ReceiptFrag receipt = showing(ReceiptFrag.class);
        // The receipt fills its total asynchronously. An empty total means the fare has not
        // arrived yet.
        waitUntil(() -> !text(receipt, R.id.tv_total_cost).isEmpty());
        return receipt;
    }

    private <T extends Fragment> T showing(Class<T> type) {
        // Polls until the content container holds the wanted type, so the cast below cannot fail.
        waitUntil(() -> type.isInstance(current()));
        return type.cast(current());
    }

    private Fragment current() {
        // Returns null when nothing has been added to the main content container yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    private String pref(String key) {
        return DataToPref.getSharedPreferanceData(main, key);
    }

    private static GoogleMap map(Fragment screen) {
        // Returns the first SupportMapFragment's map, or null when the screen has no map child.
        // getMap may itself give null before the map is ready.
        for (Fragment child : screen.getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) return ((SupportMapFragment) child).getMap();
        }
        return null;
    }

    private static Marker markerAt(GoogleMap map, double lat, double lon) {
        // A linear scan that returns the first marker near the point, or null, which tests use to
        // check that a marker is absent.
        for (Marker m : map.getMarkers()) {
            if (near(m.getPosition(), lat, lon)) return m;
        }
        return null;
    }

    private static boolean near(LatLng p, double lat, double lon) {
        // 1.1e-5 degrees is about 1.2 m of latitude. Five-decimal positions such as CAR_LAT match
        // while separate places do not.
        return Math.abs(p.latitude - lat) < 1.1e-5 && Math.abs(p.longitude - lon) < 1.1e-5;
    }

    /** Haversine km, the distance the server's fare formula charges for. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        // h is the haversine term. Both latitudes and both coordinate differences are converted to
        // radians first.
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        // 6371 km is the mean Earth radius. For example, one degree of latitude gives 2 × 6371 ×
        // asin(sin 0.5°), about 111.19 km.
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String local(String utc) {
        // Reads the text as UTC, shifts it to New York and formats it with the default locale's
        // month and AM/PM names to match the app. For example, 14:37 UTC becomes "10:37 AM" under
        // UTC-4.
        return LocalDateTime.parse(utc, UTC_TEXT).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.of(ZONE))
                .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.getDefault()));
    }

    private static String texts(Dialog dialog, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // The separator goes before every value except the first, so three ids give "a|b|c".
            s.append(s.length() == 0 ? "" : "|").append(((TextView) dialog.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static Dialog dialogWith(int viewId) {
        // Only the most recent dialog is examined. It must be showing and contain the view, so an
        // older dialog left behind it is never returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog twoButtonDialog(String question) {
        // Two-button prompts are found by their description view, and the question text then pins
        // down which prompt appeared.
        Dialog dialog = dialogWith(R.id.tv_description);
        assertEquals(question, text(dialog.findViewById(R.id.tv_description)));
        return dialog;
    }

    private void pickMenu(int position) {
        ((ListView) main.findViewById(R.id.menu_listview)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView openFromDrawer(int position, Class<? extends Fragment> screen, int listId, int rows) {
        pickMenu(position);
        Fragment shown = showing(screen);
        ListView list = (ListView) shown.getView().findViewById(listId);
        // Rows appear only after layout and data loading, so the test polls laidOut until exactly
        // the expected count shows.
        waitUntil(() -> laidOut(list) == rows);
        return list;
    }

    private static int laidOut(ListView list) {
        // Robolectric does not lay views out by itself. Measuring and laying out a fixed 1080 ×
        // 4000 area makes the ListView create its row children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // -1 means no adapter yet, which keeps "not loaded" apart from an empty list. Otherwise
        // the count is the rows that fit in 4000 px.
        return list.getAdapter() == null ? -1 : list.getChildCount();
    }

    private static String row(ListView list, int i) {
        View row = list.getChildAt(i);
        // Joins the order id text and the status button's label, for example "Order No. :12
        // Canceled".
        return text(row.findViewById(R.id.tv_oderId)) + " " + text(row.findViewById(R.id.btn_ststus));
    }
}

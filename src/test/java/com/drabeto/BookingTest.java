/*
 * Drives the rider's booking flow under Robolectric: the booking map, check_trip routing, Ride now
 * pickup and drop-off, the fare calculator, Ride later, and the widening driver search, plus the
 * UTC text helpers. Each test makes a verified member and logs in through AppTest. It then walks
 * the screens with shown, which waits until MainActivity's content fragment is the expected type,
 * while driver() plays the driver app against the same backend. The server's trip and driver
 * records check what the app sent. Timed search steps are driven by moving the main looper's clock
 * in 20-second idleFor steps and reading pendingDelay. Tests that change the default zone, locale,
 * proxy selector or the device.time property rely on the two @After methods to put them back.
 */
package com.drabeto;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabeto.activity.MainActivity;
import com.drabeto.fragment.BookACabFrag;
import com.drabeto.fragment.FareCalculatorFrag;
import com.drabeto.fragment.FutureRideFrag;
import com.drabeto.fragment.MemberWaitingForDriverFragment;
import com.drabeto.fragment.ReceiptFrag;
import com.drabeto.fragment.RideNow;
import com.drabeto.fragment.TrackRideFrag;
import com.drabeto.utils.Constant;
import com.drabeto.utils.DataToPref;
import com.drabeto.utils.UTC;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {
    private static final String EMAIL = "ann@example.com", PASSWORD = "secret";
    /**
     * Must match the waiting screen's message character for character; searchEnded and
     * unansweredSearchStepsStillEndSearch compare against it to tell that the search has given up.
     */
    private static final String NO_DRIVER = "No driver found in your area. please try after sometime.";
    /**
     * Drop-off point used across tests; its five-decimal text "40.78290, -73.96540" is what the
     * drop-off field and user_dropoff address are expected to show.
     */
    private static final LatLng PARK = new LatLng(40.7829, -73.9654);
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Locale savedLocale = Locale.getDefault();
    private final ProxySelector savedProxies = ProxySelector.getDefault();

    @After
    public void restoreZone() {
        // Tests set America/New_York or Asia/Kolkata as the JVM default; without this the next
        // test's UTC conversions would run in that zone.
        TimeZone.setDefault(savedZone);
        // Only rideLaterTakesNextDayOnMonthsLastDay sets device.time, but clearing it here keeps
        // the fixed instant from leaking into later tests.
        System.clearProperty("device.time");
    }

    @After
    public void restoreLocaleAndNetwork() {
        Locale.setDefault(savedLocale);
        // Undoes unreachable(), whose selector would otherwise keep refusing its host for every
        // later test in the same JVM.
        ProxySelector.setDefault(savedProxies);
    }

    /** J7: with no trip under way the booking map shows the fix and the free drivers within 10 km, anew on each resume. */
    @Test
    public void bookACabShowsPlaceAndNearbyFreeDrivers() {
        member(EMAIL, PASSWORD);
        ActivityController<MainActivity> controller = logInController(EMAIL, PASSWORD);
        // The same map object is reused after pause and resume, so the second pass checks that
        // resuming refreshes the markers on it rather than on a new map.
        GoogleMap map = mapOf(shown(controller.get(), BookACabFrag.class));
        // Two passes: first the drivers near the fix are 1, 2 and 3; after the moves below they
        // are 2, 3 and 4. That is three markers each time, proving driver 1 was dropped, not just
        // driver 4 added.
        for (String[] ids : new String[][]{{"1", "2", "3"}, {"2", "3", "4"}}) {
            Set<LatLng> near = new HashSet<>();
            // The expected camera target is the centre of the bounds holding the device fix and
            // every near driver, so the fix counts even if it lies outside the drivers' own box.
            LatLngBounds.Builder fit = new LatLngBounds.Builder().include(new LatLng(LAT, LON));
            for (String id : ids) {
                near.add(driverAt(id));
                fit.include(driverAt(id));
            }
            // Marker positions are compared as a set, so their order on the map does not matter;
            // the size check below catches a duplicate marker that a set would hide.
            waitUntil(() -> map.getMarkers().stream().map(Marker::getPosition).collect(Collectors.toSet()).equals(near));
            assertEquals(3, map.getMarkers().size());
            assertTrue(map.isMyLocationEnabled());
            assertEquals(fit.build().getCenter(), map.getCameraPosition().target);
            // Driver 1 drives out of range and driver 4 comes near; the rider comes back to the app.
            driver("driver_position", "driver_id", "1", "lattitude", "40.94850", "longitude", "-73.73292");
            driver("driver_position", "driver_id", "4", "lattitude", "40.74000", "longitude", "-73.99000");
            // Pausing and resuming stands for the rider coming back to the app, which must fetch
            // the drivers again.
            controller.pause().resume();
        }
    }

    /** J7: check_trip sends an accepted trip to tracking (4) and an ended unpaid one to the receipt (5). */
    @Test
    public void checkTripRoutesToTrackingThenReceipt() {
        // The trip is requested straight to the service, as the app would, so the member has a
        // live trip before ever logging in.
        String memberId = member(EMAIL, PASSWORD).get("id");
        String reply = post("https://taxiapi.example/ws/service.php", "{\"method\":\"request_trip\",\"member_id\":\"" + memberId
                + "\",\"car_type_id\":\"1\",\"pickup_address\":\"Times Square\",\"pickup_lattitude\":\"" + LAT
                + "\",\"pickup_longitude\":\"" + LON + "\",\"ride_type\":\"now\"}");
        String trip = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // Once driver 2 accepts, check_trip on login has to send the member to tracking, and store
        // that driver's id.
        driver("driver_accept", "driver_id", "2", "trip_id", trip);
        shown(logIn(EMAIL, PASSWORD), TrackRideFrag.class);
        JsonObject pickup = json("user_pickup");
        assertEquals("Times Square", pickup.get("address").getAsString());
        assertEquals("PICK UP", pickup.get("type").getAsString());
        assertEquals(LAT, pickup.getAsJsonObject("latLng").get("latitude").getAsDouble(), 0);
        assertEquals(LON, pickup.getAsJsonObject("latLng").get("longitude").getAsDouble(), 0);
        assertEquals(trip, json("user_trip").get("tripId").getAsString());
        // Distance is still empty while the trip is only accepted; it is filled from the server
        // once the trip has ended.
        assertEquals("", json("user_trip").get("distance").getAsString());
        assertEquals("2", pref(Constant.DRIVERID));

        driver("driver_start_trip", "driver_id", "2", "trip_id", trip);
        driver("driver_end_trip", "driver_id", "2", "trip_id", trip, "lattitude", "" + PARK.latitude, "longitude", "" + PARK.longitude);
        // Clearing the stored driver id means the later check for "2" can pass only if check_trip
        // writes it again on this second launch.
        DataToPref.setSharedPreferanceData(context, Constant.DRIVERID, "");
        // launch() opens a fresh LoginActivity; next() follows it to MainActivity, whose
        // check_trip must now pick the receipt for the ended, unpaid trip.
        shown(next(launch(), MainActivity.class), ReceiptFrag.class);
        assertEquals(trip, json("user_trip").get("tripId").getAsString());
        // The receipt must carry the distance the server recorded at driver_end_trip, not the
        // empty one from the accepted stage.
        assertEquals(server.trip(trip).get("distance"), json("user_trip").get("distance").getAsString());
        assertEquals("2", pref(Constant.DRIVERID));
    }

    /** J8: pickup at the fix and named by it, empty pickup refused, a tap sets (and a second tap moves) the one drop-off, kept after Back. */
    @Test
    public void rideNowTakesPickupAndTappedDropoff() {
        MainActivity main = bookingScreen();
        click(shown(main, BookACabFrag.class).getView().findViewById(R.id.btn_ridenow));
        RideNow rideNow = shown(main, RideNow.class);
        GoogleMap map = mapOf(rideNow);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(LAT, LON), map.getMarkers().get(0).getPosition());
        assertEquals("PICK UP", map.getMarkers().get(0).getTitle());
        EditText pickup = rideNow.getView().findViewById(R.id.et_pickup);
        // The pickup field starts as the fix written with five decimals, 40.7580 becoming
        // 40.75800.
        assertEquals("40.75800, -73.98550", pickup.getText().toString());
        // A single space, so the check under test treats blank text as empty, not just a
        // zero-length string.
        pickup.setText(" ");
        click(rideNow.getView().findViewById(R.id.btn_continue));
        confirmDialog(context.getString(R.string.plz_enter_pickup_address));

        EditText dropoff = rideNow.getView().findViewById(R.id.et_dropoff);
        // The first tap puts a drop-off near the Empire State Building; the second at PARK must
        // move that marker, so the count stays at two with PARK second.
        map.performMapClick(new LatLng(40.7484, -73.9857));
        map.performMapClick(PARK);
        assertEquals(2, map.getMarkers().size());
        assertEquals(PARK, map.getMarkers().get(1).getPosition());
        assertEquals("40.78290, -73.96540", dropoff.getText().toString());
        // Pickup is renamed by hand, and user_pickup below must keep this name while still holding
        // the fix's coordinates.
        pickup.setText("Times Square");
        click(rideNow.getView().findViewById(R.id.btn_continue));
        shown(main, FareCalculatorFrag.class);
        assertEquals("Times Square", json("user_pickup").get("address").getAsString());
        assertEquals(LAT, json("user_pickup").getAsJsonObject("latLng").get("latitude").getAsDouble(), 0);
        JsonObject drop = json("user_dropoff");
        assertEquals("DROP OFF", drop.get("type").getAsString());
        assertEquals("40.78290, -73.96540", drop.get("address").getAsString());
        assertEquals(PARK.latitude, drop.getAsJsonObject("latLng").get("latitude").getAsDouble(), 0);
        assertEquals(PARK.longitude, drop.getAsJsonObject("latLng").get("longitude").getAsDouble(), 0);

        // Going back to RideNow must rebuild the same two markers from the stored pickup and
        // drop-off instead of starting over.
        main.onBackPressed();
        List<Marker> markers = mapOf(shown(main, RideNow.class)).getMarkers();
        assertEquals(2, markers.size());
        assertEquals(PARK, markers.get(1).getPosition());
    }

    /** J10: car types, distance from the matrix, rates, car required, request_trip with the fare, then waiting. */
    @Test
    public void fareCalculatorQuotesAndRequestsTrip() throws Exception {
        MainActivity main = bookingScreen();
        FareCalculatorFrag fare = toFareCalculator(main, PARK);
        Spinner cars = fare.getView().findViewById(R.id.sp_carList);
        // Four entries in the car spinner is taken as the sign that the car list has loaded.
        waitUntil(() -> cars.getAdapter().getCount() == 4);
        assertEquals("Sedan", cars.getItemAtPosition(2));
        JsonObject leg = matrixLeg(PARK);
        // The matrix gives metres and seconds; for example 3456 m becomes 3.456 km, shown through
        // "#.##" as "3.46".
        double km = leg.getAsJsonObject("distance").get("value").getAsLong() / 1000.0;
        double minutes = leg.getAsJsonObject("duration").get("value").getAsLong() / 60.0;
        String kmShown = new DecimalFormat("#.##").format(km);
        TextView distance = fare.getView().findViewById(R.id.tv_distance);
        waitUntil(() -> distance.getText().length() > 0);
        // Going through Double turns "3.46" into "3.46 KM" and a whole "4" into "4.0 KM", which
        // matches the screen's text.
        assertEquals(Double.parseDouble(kmShown) + " KM", distance.getText().toString());

        click(fare.getView().findViewById(R.id.btn_letsRide));
        // No car has been picked yet, so Let's ride must be refused with this dialog before any
        // trip is requested.
        confirmDialog(context.getString(R.string.plz_select_car_for_trip));
        cars.setSelection(2);
        // Idling runs the spinner's selection callback, which fills the rate fields checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$3.50", text(fare, R.id.tv_base_fare));
        assertEquals("$1.60/KM", text(fare, R.id.txtPerKm));
        assertEquals("$0.35", text(fare, R.id.tv_perMin));
        assertEquals("$7", text(fare, R.id.tv_minimum_charge));
        String trip = letsRide(main, fare);
        Map<String, String> t = server.trip(trip);
        assertEquals("r", t.get("status"));
        assertEquals("2", t.get("car_type_id"));
        // The expected fare uses the rounded distance shown, not the exact metres, plus the
        // per-minute rate times the matrix duration in minutes; 0.005 allows for rounding to
        // cents.
        double expected = Double.parseDouble(t.get("base_fare")) + Double.parseDouble(t.get("per_km")) * Double.parseDouble(kmShown)
                + Double.parseDouble(t.get("per_minute")) * minutes;
        assertEquals(expected, Double.parseDouble(t.get("totalamount")), 0.005);
        assertEquals(Double.parseDouble(kmShown), Double.parseDouble(t.get("distance")), 0);
        assertEquals(t.get("distance"), json("user_trip").get("distance").getAsString());
        // The first find_driver answer comes in here, not in the next test after the server's reset.
        assertFalse(searchEnded(shown(main, MemberWaitingForDriverFragment.class)));
    }

    /** J9 + J10 + J11: placeholders refused, the 30-minute rule, local pick stored as UTC (across DST), "lr" searched for, Go home keeps it in Upcoming rides. */
    @Test
    public void rideLaterChecksTimeAndStoresUtc() {
        ZoneId zone = ZoneId.of("America/New_York");
        // New York is chosen because it has daylight saving, so the later part can cross the
        // change.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        MainActivity main = bookingScreen();
        click(shown(main, BookACabFrag.class).getView().findViewById(R.id.btn_later));
        Dialog later = ShadowDialog.getLatestDialog();
        click(later.findViewById(R.id.btn_ok));
        confirmDialog(context.getString(R.string.plz_select_date_and_time));
        // Twenty minutes ahead is inside the 30-minute limit, so this pick must be refused and
        // nothing stored.
        LocalDateTime soon = LocalDateTime.now(zone).plusMinutes(20);
        pickDate(later, soon.toLocalDate());
        click(later.findViewById(R.id.btn_ok));
        confirmDialog(context.getString(R.string.please_select_time));
        pickTime(later, soon.getHour(), soon.getMinute());
        click(later.findViewById(R.id.btn_ok));
        // After the refusal the stored ride-later time must still be empty.
        confirmDialog("You can not book ride before 30 minutes.");
        assertEquals("", pref(Constant.DATEANDTIMERIDELATER));

        // Seconds and nanoseconds are cut off because the pickers take only hour and minute, and
        // utc() must produce the same instant.
        LocalDateTime inTwoHours = LocalDateTime.now(zone).plusHours(2).withSecond(0).withNano(0);
        pickDate(later, inTwoHours.toLocalDate());
        pickTime(later, inTwoHours.getHour(), inTwoHours.getMinute());
        click(later.findViewById(R.id.btn_ok));
        shown(main, RideNow.class);
        assertFalse(later.isShowing());
        assertEquals("later", pref(Constant.RIDESTATUS));
        assertEquals(utc(inTwoHours, zone), pref(Constant.DATEANDTIMERIDELATER));

        main.onBackPressed();
        click(shown(main, BookACabFrag.class).getView().findViewById(R.id.btn_later));
        later = ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now(zone);
        boolean summer = zone.getRules().isDaylightSavings(java.time.Instant.now());
        // A date next year in the other season: in summer it takes January 15, otherwise July 15,
        // both at 10:00. For example 10:00 EST in January becomes 15:00 UTC, and 10:00 EDT in July
        // becomes 14:00 UTC, so a fixed offset would fail one of them.
        LocalDateTime otherSeason = LocalDate.of(today.getYear() + 1, summer ? 1 : 7, 15).atTime(10, 0);
        pickDate(later, otherSeason.toLocalDate());
        pickTime(later, 10, 0);
        click(later.findViewById(R.id.btn_ok));
        assertEquals(utc(otherSeason, zone), pref(Constant.DATEANDTIMERIDELATER));

        // RideNow is already showing after the Ride later dialog, so toFareCalculator skips
        // tapping Ride now; a null drop-off leaves the trip without one.
        FareCalculatorFrag fare = toFareCalculator(main, null);
        Spinner cars = fare.getView().findViewById(R.id.sp_carList);
        waitUntil(() -> cars.getAdapter().getCount() == 4);
        cars.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> t = server.trip(letsRide(main, fare));
        assertEquals("lr", t.get("status"));
        assertEquals(utc(otherSeason, zone), t.get("laterride_date"));
        MemberWaitingForDriverFragment waiting = shown(main, MemberWaitingForDriverFragment.class);
        // Seven 20-second waits, the same count as the full search in
        // waitingWidensSearchToTwentyFourKmThenCancels.
        assertEquals(7, stepsUntilSearchEnds(waiting));
        click(waiting.getView().findViewById(R.id.btn_go_home));
        shown(main, BookACabFrag.class);
        // Unlike a ride-now trip, Go home leaves the later ride at "lr" rather than cancelling it.
        assertEquals("lr", server.trip(t.get("id")).get("status"));

        ((ListView) main.findViewById(R.id.menu_listview)).performItemClick(null, 2, 2);
        ListView upcoming = shown(main, FutureRideFrag.class).getView().findViewById(R.id.lv_future_ride_member);
        waitUntil(() -> upcoming.getAdapter() != null);
        assertEquals(1, upcoming.getAdapter().getCount());
        View row = upcoming.getAdapter().getView(0, null, upcoming);
        assertEquals("Order No. :" + t.get("id"), text(row.findViewById(R.id.tv_oderId)));
        // The row shows the chosen local time again, so the UTC value sent to the server was
        // turned back into New York time.
        assertEquals(otherSeason.format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.getDefault())),
                text(row.findViewById(R.id.tv_date)));
    }

    /** J9: on March 31 the next day is a later date, not refused as a past one. */
    @Test
    @Config(instrumentedPackages = "com.drabeto.dialog")
    public void rideLaterTakesNextDayOnMonthsLastDay() {
        ZoneId zone = ZoneId.of("America/New_York");
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        MainActivity main = bookingScreen();
        // The property holds the epoch milliseconds of 2027-03-31 10:00 in New York. It is set
        // after logging in, and restoreZone clears it after the test.
        System.setProperty("device.time", "" + LocalDateTime.of(2027, 3, 31, 10, 0).atZone(zone).toInstant().toEpochMilli());
        click(shown(main, BookACabFrag.class).getView().findViewById(R.id.btn_later));
        Dialog later = ShadowDialog.getLatestDialog();
        pickDate(later, LocalDate.of(2027, 4, 1));
        // April 1 must be accepted and shown in yyyy-MM-dd form, with no past-date refusal.
        assertEquals("2027-04-01", text(later.findViewById(R.id.tv_date)));
    }

    /** J11: find_driver at 3, 6 … 24 km, 20 s apart while drivers answer; at 24 km the message, then auto cancel. */
    @Test
    public void waitingWidensSearchToTwentyFourKmThenCancels() {
        MainActivity main = bookingScreen();
        MemberWaitingForDriverFragment waiting = requestRideNow(main);
        String trip = json("user_trip").get("tripId").getAsString();
        int waits = 0;
        // The cap of 10 stops an endless loop if the search never gives up; the count is then
        // checked against 7.
        while (!searchEnded(waiting) && waits < 10) {
            // Each step's next find_driver must be due about 20 s ahead, give or take a second.
            assertTrue(Math.abs(20000 - pendingDelay()) < 1000);
            if (waits == 2) {
                // Driver 4 did not accept this trip, so its cancel attempt is refused; the search
                // carries on regardless.
                assertTrue(driver("driver_cancel_trip", "driver_id", "4", "trip_id", trip).contains("can not be cancelled"));
            }
            waits++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        // Steps at 3, 6 … 24 km make eight find_driver calls, with seven 20-second waits between
        // them.
        assertEquals(7, waits);
        assertEquals(View.VISIBLE, waiting.getView().findViewById(R.id.btn_go_home).getVisibility());
        assertTrue(driver("driver_cancel_trip", "driver_id", "5", "trip_id", trip).contains("can not be cancelled"));
        // Nineteen seconds after the message the trip is still "r"; one more second makes twenty,
        // when the app's automatic cancel runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals("r", server.trip(trip).get("status"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown(main, BookACabFrag.class);
        assertEquals("ca", server.trip(trip).get("status"));
    }

    /** J11: a step that finds nobody is followed at once by the next; Go home cancels without waiting. */
    @Test
    public void failedStepRetriesAtOnceAndGoHomeCancels() {
        MainActivity main = bookingScreen();
        // Moving drivers 1 and 2 out of range makes one early step find nobody. The next step then
        // follows at once instead of after 20 s, which is why only six waits are counted.
        for (String id : new String[]{"1", "2"}) {
            driver("driver_position", "driver_id", id, "lattitude", "40.94850", "longitude", "-73.73292");
        }
        MemberWaitingForDriverFragment waiting = requestRideNow(main);
        String trip = json("user_trip").get("tripId").getAsString();
        // With a null drop-off the app stores no user_dropoff at all, so the preference stays
        // empty.
        assertEquals("", pref("user_dropoff"));
        assertEquals(6, stepsUntilSearchEnds(waiting));
        click(waiting.getView().findViewById(R.id.btn_go_home));
        shown(main, BookACabFrag.class);
        assertEquals("ca", server.trip(trip).get("status"));
    }

    /** J10 in a comma-decimal locale: the distance is shown and the trip requested with decimal points, as the server reads them. */
    @Test
    public void fareCalculatorInCommaDecimalLocale() throws Exception {
        // Under the German locale a plain number format would print 3,46. Double.parseDouble on
        // the server's distance and total would throw on a comma, so the parses themselves check
        // for decimal points.
        Locale.setDefault(Locale.GERMANY);
        MainActivity main = bookingScreen();
        FareCalculatorFrag fare = toFareCalculator(main, PARK);
        Spinner cars = fare.getView().findViewById(R.id.sp_carList);
        waitUntil(() -> cars.getAdapter().getCount() == 4);
        TextView distance = fare.getView().findViewById(R.id.tv_distance);
        waitUntil(() -> distance.getText().length() > 0);
        cars.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> t = server.trip(letsRide(main, fare));
        assertEquals(t.get("distance") + " KM", distance.getText().toString());
        double minutes = matrixLeg(PARK).getAsJsonObject("duration").get("value").getAsLong() / 60.0;
        // The rates are the Sedan ones the first fare test saw on screen: 3.50 base, 1.60 per km,
        // 0.35 per minute.
        assertEquals(3.50 + 1.60 * Double.parseDouble(t.get("distance")) + 0.35 * minutes, Double.parseDouble(t.get("totalamount")), 0.005);
        assertFalse(searchEnded(shown(main, MemberWaitingForDriverFragment.class)));
    }

    /** J10 without a distance matrix reply (network down): no distance, no estimate, and the trip is still requested. */
    @Test
    public void fareCalculatorWithoutEtaReplyStillRequestsTrip() {
        MainActivity main = bookingScreen();
        // Only the maps host is cut off, so the car list and trip request still reach the backend.
        unreachable("maps.googleapis.com");
        FareCalculatorFrag fare = toFareCalculator(main, PARK);
        Spinner cars = fare.getView().findViewById(R.id.sp_carList);
        waitUntil(() -> cars.getAdapter().getCount() == 4);
        cars.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(fare, R.id.tv_distance));
        Map<String, String> t = server.trip(letsRide(main, fare));
        // With no matrix reply both the distance and the fare go to the server as 0.0.
        assertEquals("0.0|0.0", t.get("distance") + "|" + t.get("totalamount"));
        assertFalse(searchEnded(shown(main, MemberWaitingForDriverFragment.class)));
    }

    /** J11: a find_driver step with no reply (network down) counts as one that found nobody, so the search still ends. */
    @Test
    public void unansweredSearchStepsStillEndSearch() {
        MainActivity main = bookingScreen();
        // Cutting off the service host makes every find_driver call fail, so each step counts as
        // finding nobody. The message must still appear, and Go home must still cancel.
        unreachable("rideservice.example");
        MemberWaitingForDriverFragment waiting = requestRideNow(main);
        String trip = json("user_trip").get("tripId").getAsString();
        waitUntil(() -> text(waiting, R.id.txtMessage).equals(NO_DRIVER));
        click(waiting.getView().findViewById(R.id.btn_go_home));
        shown(main, BookACabFrag.class);
        assertEquals("ca", server.trip(trip).get("status"));
    }

    /** UTC helpers the booking screens do not reach: server times shown in the device's zone, local times to UTC, 12-hour times. */
    @Test
    public void utcTextsShowInDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Kolkata is UTC+5:30, so 13:05 UTC becomes 18:35, shown as 06:35 PM.
        assertEquals("15 Jan 2030 06:35 PM", UTC.getLocal("2030-01-15 13:05:00"));
        assertEquals("06:35:00", UTC.getLocalTime("2030-01-15 13:05:00"));
        // 18:35 UTC plus 5:30 passes midnight, so the date moves to the 16th.
        assertEquals("2030-01-16 00:05:00", UTC.getLocalSpecificFormat("2030-01-15 18:35:00"));
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // New York is UTC−4 in July and UTC−5 in January, so both inputs give 10:00 AM.
        assertEquals("15 Jul 2030 10:00 AM", UTC.getLocal("2030-07-15 14:00:00"));
        assertEquals("15 Jan 2030 10:00 AM", UTC.getLocal("2030-01-15 15:00:00"));
        // The seconds given are kept (the hour follows the zone UTC's calendar was made in).
        assertEquals("30", UTC.getTime(2030, 0, 15, 10, 0, 30).substring(17));
        assertEquals("45", UTC.getTime(2030, 6, 15, 10, 0, 45).substring(17));
        // Hour 13 becomes 1 PM without a leading zero, and hour 0 becomes 12 AM.
        assertEquals("1:05 PM", UTC.get12HrTime(13, 5));
        assertEquals("12:00 AM", UTC.get12HrTime(0, 0));
    }

    // ------------------------------------------------------------------ helpers

    /** The distance matrix's answer from the device's place to the given one, as the fare screen asks for it. */
    private static JsonObject matrixLeg(LatLng to) throws Exception {
        // Asks with the same origin, the device fix, and the same destination the fare screen
        // uses, so the test reads the distance and duration the app was given.
        try (InputStream in = new URL("http://maps.googleapis.com/maps/api/distancematrix/json?origins=" + LAT + "," + LON
                + "&destinations=" + to.latitude + "," + to.longitude).openStream()) {
            // Takes the first element of the first row, the one origin-destination pair.
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonArray("rows")
                    .get(0).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject();
        }
    }

    /** From now on the device reaches host no more (connections refused), as when the network drops. */
    private void unreachable(String host) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return host.equals(uri.getHost()) ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                        : savedProxies.select(uri);
            }

            // Left empty so a refused connection is simply reported to the app's request as an
            // IOException.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Makes the verified member, logs in, and waits for the booking map, the starting point of
     * most tests here.
     */
    private MainActivity bookingScreen() {
        member(EMAIL, PASSWORD);
        MainActivity main = logIn(EMAIL, PASSWORD);
        shown(main, BookACabFrag.class);
        return main;
    }

    private FareCalculatorFrag toFareCalculator(MainActivity main, LatLng dropoff) {
        // After Ride later the app is already on RideNow; tapping Ride now there would find no
        // BookACabFrag and time out.
        if (!(current(main) instanceof RideNow)) {
            click(shown(main, BookACabFrag.class).getView().findViewById(R.id.btn_ridenow));
        }
        RideNow rideNow = shown(main, RideNow.class);
        ((EditText) rideNow.getView().findViewById(R.id.et_pickup)).setText("Times Square");
        // A null drop-off leaves the trip with none, as the fare screen allows.
        if (dropoff != null) {
            mapOf(rideNow).performMapClick(dropoff);
        }
        click(rideNow.getView().findViewById(R.id.btn_continue));
        return shown(main, FareCalculatorFrag.class);
    }

    /**
     * Picks the car at position 1 and taps Let's ride, ending on the waiting screen with its first
     * search step pending.
     */
    private MemberWaitingForDriverFragment requestRideNow(MainActivity main) {
        FareCalculatorFrag fare = toFareCalculator(main, null);
        Spinner cars = fare.getView().findViewById(R.id.sp_carList);
        waitUntil(() -> cars.getAdapter().getCount() == 4);
        cars.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        letsRide(main, fare);
        return shown(main, MemberWaitingForDriverFragment.class);
    }

    private String letsRide(MainActivity main, FareCalculatorFrag fare) {
        click(fare.getView().findViewById(R.id.btn_letsRide));
        shown(main, MemberWaitingForDriverFragment.class);
        // The trip id comes from the user_trip preference the app writes when the trip is
        // requested.
        return json("user_trip").get("tripId").getAsString();
    }

    /** Lets the search run, each step due 20 s after the last, until it gives up; returns the number of steps waited. */
    private static int stepsUntilSearchEnds(MemberWaitingForDriverFragment waiting) {
        int waits = 0;
        while (!searchEnded(waiting) && waits < 10) {
            // Each step before the end must be due about 20 s after the last; a step that found
            // nobody is retried at once and counts no wait.
            assertTrue(Math.abs(20000 - pendingDelay()) < 1000);
            waits++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        return waits;
    }

    /** Waits for the app's find_driver answer; true once it has given up (message shown). */
    private static boolean searchEnded(MemberWaitingForDriverFragment waiting) {
        // Returns once the main looper's latest task is over a second ahead, that is, once the app
        // has handled a find_driver answer and scheduled its next move.
        waitUntil(() -> pendingDelay() > 1000);
        TextView message = waiting.getView().findViewById(R.id.txtMessage);
        return message.getText().toString().equals(NO_DRIVER);
    }

    /** How far ahead (ms) the latest task posted to the main thread is due. */
    private static long pendingDelay() {
        // Uses Robolectric's paused-looper clock, so idleFor moves both values and the difference
        // is the time left.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private static void pickDate(Dialog later, LocalDate date) {
        click(later.findViewById(R.id.btn_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so April, value 4, is passed as 3.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Tapping the positive button runs the app's date callback, as a user's OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Dialog later, int hour, int minute) {
        click(later.findViewById(R.id.btn_time));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String utc(LocalDateTime local, ZoneId zone) {
        // For example 2030-07-15 10:00 in New York gives "2030-07-15 14:00:00", the form the app
        // stores and sends.
        return local.atZone(zone).withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        // The fragment must also have a view, because tests look up widgets right after this
        // returns.
        waitUntil(() -> type.isInstance(current(main)) && current(main).getView() != null);
        return type.cast(current(main));
    }

    private static GoogleMap mapOf(Fragment screen) {
        // The map fragment is added as a child of the screen, and may appear only after the
        // screen's view is built.
        waitUntil(() -> screen.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SupportMapFragment));
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof SupportMapFragment) {
                return ((SupportMapFragment) f).getMap();
            }
        }
        throw new AssertionError("no map");
    }

    private LatLng driverAt(String id) {
        Map<String, String> d = server.driver(id);
        // The backend keeps the latitude under the key "lattitude", spelled as the app sends it.
        return new LatLng(Double.parseDouble(d.get("lattitude")), Double.parseDouble(d.get("longitude")));
    }

    private String pref(String key) {
        return DataToPref.getSharedPreferanceData(context, key);
    }

    private JsonObject json(String key) {
        // Throws if the preference is empty or not a JSON object; tests call it only after the app
        // has stored that key.
        return JsonParser.parseString(pref(key)).getAsJsonObject();
    }
}

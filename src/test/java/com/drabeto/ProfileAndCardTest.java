/*
 * Runs end-to-end tests against the test server for settings logout, the card on file, profile
 * editing and adding a card. Shared helpers open drawer entries by index, fill and tap fields in
 * the shown fragment, and wait for the newest showing dialog that holds a given view. Each test
 * logs a seeded member in and reads results back from the server record, from the "stored_user"
 * preference that stored() parses with Gson, and from the dialogs. Validation tests give inputs in
 * an order where each case passes every earlier rule, so the expected message is the first check
 * that fails.
 */
package com.drabeto;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drabeto.activity.LoginActivity;
import com.drabeto.activity.MainActivity;
import com.drabeto.fragment.AddCardfrag;
import com.drabeto.fragment.BookACabFrag;
import com.drabeto.fragment.EditProfileFrag;
import com.drabeto.fragment.Settingsfrag;
import com.drabeto.fragment.TrackRideFrag;
import com.drabeto.pojo.LoginData;
import com.drabeto.utils.DataToPref;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.drabeto.MainScreenTest.await;
import static com.drabeto.MainScreenTest.openDrawer;
import static com.drabeto.MainScreenTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileAndCardTest extends AppTest {
    /**
     * The member every test seeds and logs in with.
     */
    static final String EMAIL = "ann@example.com";
    /**
     * The service endpoint the tests post to directly to set up trips and cards without going
     * through the UI.
     */
    static final String SERVICE = "https://taxiapp.example/ws/service.php";

    /**
     * Parses the "stored_user" preference JSON into LoginData so tests can compare it with the
     * server's record.
     */
    LoginData stored() {
        return new Gson().fromJson(DataToPref.getSharedPreferanceData(context, "stored_user"), LoginData.class);
    }

    /**
     * Entry indexes follow the drawer order: 0 is Home and 5 is Settings.
     */
    static Fragment menu(MainActivity main, int entry, Class<? extends Fragment> screen) {
        openDrawer(main);
        ListView menu = main.findViewById(R.id.menu_listview);
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        settle(main);
        return await(main, screen);
    }

    static void set(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    static void tap(Fragment screen, int id) {
        click(screen.getView().findViewById(id));
    }

    /**
     * Checking for withView as well as isShowing skips earlier or unrelated dialogs; for example
     * the photo chooser is found by its gallery or camera view.
     */
    static Dialog latestShowing(int withView) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(withView) != null);
        return ShadowDialog.getLatestDialog();
    }

    MainActivity loggedIn() {
        member(EMAIL, "secret");
        MainActivity main = logIn(EMAIL, "secret");
        await(main, BookACabFrag.class);
        return main;
    }

    /** J18: logout makes the server forget the device, opens the login screen in a new task, and the next launch stays on login. */
    @Test
    public void logoutForgetsDeviceAndNextLaunchStaysOnLogin() {
        MainActivity main = loggedIn();
        // A device id must be on file before logout, or the later empty check would prove nothing.
        assertFalse(server.member(EMAIL).get("device_id").isEmpty());
        tap(menu(main, 5, Settingsfrag.class), R.id.btn_logout);
        // Logout finishes asynchronously, so the test waits until an activity start has been
        // recorded.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Equality, not a bit test, so the intent must carry exactly these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(main.isFinishing());
        assertEquals("", server.member(EMAIL).get("device_id"));
        // The "user_login" preference is emptied, which is why the next launch below starts
        // nothing.
        assertEquals("", DataToPref.getSharedPreferanceData(context, "user_login"));
        LoginActivity again = launch();
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    /** J18 rule: while a ride is tracked, logout is refused with the logout_during_ride text and nothing is sent. */
    @Test
    public void logoutRefusedDuringRide() {
        Map<String, String> member = member(EMAIL, "secret");
        // The trip is requested through the service as a "now" ride at the test pickup point, so
        // the member logs in to a ride already in progress.
        String reply = post(SERVICE, "{\"method\":\"request_trip\",\"member_id\":\"" + member.get("id") + "\",\"car_type_id\":\"1\","
                + "\"pickup_lattitude\":\"" + LAT + "\",\"pickup_longitude\":\"" + LON + "\",\"ride_type\":\"now\"}");
        // The new trip's id is read from data.id in the reply and passed to the driver accept
        // call.
        String tripId = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        driver("driver_accept", "driver_id", "1", "trip_id", tripId);
        MainActivity main = logIn(EMAIL, "secret");
        // With an accepted trip, login lands on TrackRideFrag instead of Home.
        await(main, TrackRideFrag.class);
        String deviceId = server.member(EMAIL).get("device_id");
        tap(menu(main, 5, Settingsfrag.class), R.id.btn_logout);
        confirmDialog(main.getString(R.string.logout_during_ride));
        // Refusal means no login screen is started, the activity stays, and both the server's
        // device id and "user_login" keep their values.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals(deviceId, server.member(EMAIL).get("device_id"));
        assertEquals("login", DataToPref.getSharedPreferanceData(context, "user_login"));
    }

    /** J18: the card button asks with the masked number; Cancel keeps the card, OK deletes it; without a card the button is invisible. */
    @Test
    public void deleteCardOnFile() {
        Map<String, String> member = member(EMAIL, "secret");
        // A card is added directly through the service, with an expiry far enough ahead to stay
        // valid.
        post(SERVICE, "{\"method\":\"addnewcard\",\"member_id\":\"" + member.get("id")
                + "\",\"cardnumber\":\"4111111111111111\",\"exp_date\":\"12/2099\",\"cvv\":\"123\"}");
        MainActivity main = logIn(EMAIL, "secret");
        await(main, BookACabFrag.class);
        Fragment settings = menu(main, 5, Settingsfrag.class);
        View cardButton = settings.getView().findViewById(R.id.btn_addCard);
        assertEquals(View.VISIBLE, cardButton.getVisibility());
        click(cardButton);
        Dialog ask = latestShowing(R.id.tv_description);
        // The dialog shows the card masked down to its last four digits, here 1111.
        assertTrue(text(ask.findViewById(R.id.tv_description)).contains("XXXX-XXXX-XXXX-1111"));
        click(ask.findViewById(R.id.btn_cancel));
        assertFalse(ask.isShowing());
        // After Cancel the server still holds a token, so nothing was deleted.
        assertTrue(server.member(EMAIL).get("tokenID").startsWith("tok_"));
        click(cardButton);
        ask = latestShowing(R.id.tv_description);
        click(ask.findViewById(R.id.btn_ok));
        confirmDialog("Your card has been deleted.");
        assertFalse(ask.isShowing());
        // The live settings screen hides the button as GONE once the delete succeeds.
        assertEquals(View.GONE, cardButton.getVisibility());
        assertEquals("", server.member(EMAIL).get("tokenID"));
        // The token is cleared in the stored_user copy as well as on the server.
        assertEquals("", stored().getTokenID());
        // Leaving for Home and coming back builds a new settings screen, which must show the
        // button as INVISIBLE when there is no card.
        menu(main, 0, BookACabFrag.class);
        settings = menu(main, 5, Settingsfrag.class);
        assertEquals(View.INVISIBLE, settings.getView().findViewById(R.id.btn_addCard).getVisibility());
    }

    static Fragment editProfile(MainActivity main) {
        openDrawer(main);
        click(main.findViewById(R.id.imageViewUser));
        settle(main);
        Fragment edit = await(main, EditProfileFrag.class);
        // The email field is filled only once the member details have loaded, so an empty field
        // means the form is not ready.
        waitUntil(() -> !text(edit, R.id.et_email).isEmpty());
        return edit;
    }

    void update(Fragment edit, String name, String email, String phone, String password, String repeat) {
        set(edit, R.id.et_name, name);
        set(edit, R.id.et_email, email);
        set(edit, R.id.et_phoneNumber, phone);
        set(edit, R.id.et_password, password);
        set(edit, R.id.et_repassword, repeat);
        // All five fields are overwritten before each tap, so no case inherits a value from the
        // one before.
        tap(edit, R.id.btn_update);
    }

    /** J19: the profile loads member_details; the checks report the first failing rule in order and send nothing. */
    @Test
    public void editProfileChecksInOrder() {
        MainActivity main = loggedIn();
        Fragment edit = editProfile(main);
        assertEquals("Ann Rider", text(edit, R.id.et_name));
        assertEquals(EMAIL, text(edit, R.id.et_email));
        assertEquals("5550100", text(edit, R.id.et_phoneNumber));
        // Each row passes every earlier rule and breaks the next one: "A" is non-empty but shorter
        // than 2, "Ann3" has a digit, "ann@" is not a valid email, "12345" has 5 digits against a
        // minimum of 6, "ab" is under 3 characters, and "abc" against "abd" is a mismatch. The
        // password is "ab" from the first row on, so the order itself is tested.
        String[][] cases = {
                {"", "", "", "ab", "x", "Please enter name"},
                {"A", "", "", "ab", "x", main.getString(R.string.Name_length_should_be_minimum_2)},
                {"Ann3", "", "", "ab", "x", main.getString(R.string.pls_enter_A_Z_a_z_in_name)},
                {"Ann Rider", "", "", "ab", "x", "Please enter email"},
                {"Ann Rider", "ann@", "", "ab", "x", "Please enter a valid email"},
                {"Ann Rider", EMAIL, "", "ab", "x", "Please enter phone number"},
                {"Ann Rider", EMAIL, "12345", "ab", "x", main.getString(R.string.Phone_number_should_be_minimum_6_digits)},
                {"Ann Rider", EMAIL, "5550100", "ab", "x", "Password must be at least 3 characters"},
                {"Ann Rider", EMAIL, "5550100", "abc", "abd", main.getString(R.string.password_missmatch)},
        };
        for (String[] c : cases) {
            update(edit, c[0], c[1], c[2], c[3], c[4]);
            confirmDialog(c[5]);
        }
        // The password is unchanged, showing no failing case reached the server.
        assertEquals("secret", server.member(EMAIL).get("password"));
    }

    /** J19: a valid update changes the member on the server and stored_user (password only when given); a gallery photo is uploaded and served. */
    @Test
    public void editProfileUpdatesMemberAndPhoto() throws Exception {
        MainActivity main = loggedIn();
        Fragment edit = editProfile(main);
        // Blank password fields must update the other fields and keep the old password, as the
        // "secret" check shows.
        update(edit, "Ann Walker", EMAIL, "5550199", "", "");
        confirmDialog("Profile updated successfully.");
        Map<String, String> member = server.member(EMAIL);
        assertEquals("Ann Walker", member.get("name"));
        assertEquals("5550199", member.get("phoneno"));
        assertEquals("secret", member.get("password"));
        assertEquals("Ann Walker", stored().getName());

        String previous = "";
        // Two square images of different sizes, 64 and 80, give PNG files with different bytes, so
        // the second upload is a real change.
        for (int size : new int[]{64, 80}) {
            File photo = new File(context.getCacheDir(), "portrait" + size + ".png");
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", photo);
            tap(edit, R.id.img_profile_pic);
            click(latestShowing(R.id.img_gallery).findViewById(R.id.img_gallery));
            Intent pick = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Feeds the gallery pick result back to the activity with the PNG's file Uri, as the
            // picker app would.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            update(edit, "Ann Walker", EMAIL, "5550199", "newpass", "newpass");
            confirmDialog("Profile updated successfully.");
            member = server.member(EMAIL);
            assertEquals("newpass", member.get("password"));
            // A second photo of the same type gets a new URL, so the drawer does not show the cached first one.
            assertNotEquals(previous, member.get("profile_image"));
            previous = member.get("profile_image");
            assertEquals(member.get("profile_image"), stored().getProfileImage());
            // Reads the served image back and compares bytes, so the upload must reach the server
            // unchanged.
            try (InputStream in = new URL("http://taxi-service.example/member_profile_image/" + member.get("profile_image")).openStream()) {
                assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
            }
        }
        openDrawer(main);
        // The drawer header must show the updated name.
        assertEquals("Ann Walker", text(main.findViewById(R.id.txtVw_home_sldrRow_profile)));
    }

    /** J19: a camera photo that can not be saved (its folder can not be made) is refused with a message; the update goes without it. */
    @Test
    public void cameraPhotoThatCanNotBeSavedIsNotSent() throws Exception {
        MainActivity main = loggedIn();
        Fragment edit = editProfile(main);
        // A plain empty file at this path means a directory of that name can not be created there.
        Files.write(new File(Environment.getExternalStorageDirectory(), "SupplementWar").toPath(), new byte[0]);
        tap(edit, R.id.img_profile_pic);
        click(latestShowing(R.id.img_camera).findViewById(R.id.img_camera));
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries a 64x64 thumbnail in the "data" extra.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertEquals("Sorry, This image can't be uploaded", ShadowToast.getTextOfLatestToast());
        update(edit, "Ann Walker", EMAIL, "5550199", "", "");
        confirmDialog("Profile updated successfully.");
        // The profile image stays empty on the server, so the failed photo was not sent with the
        // update.
        assertEquals("", server.member(EMAIL).get("profile_image"));
    }

    static Fragment addCard(MainActivity main) {
        // The add-card screen is opened through the activity's onViewCliked(7), not through a
        // drawer entry.
        main.onViewCliked(7);
        return await(main, AddCardfrag.class);
    }

    static void typeCard(Fragment card, String digits) {
        EditText number = card.getView().findViewById(R.id.et_cardNumber);
        number.setText("");
        // Digits are appended one at a time so text-change handling runs once per digit, as it
        // would while typing.
        for (char digit : digits.toCharArray()) {
            number.append(String.valueOf(digit));
        }
    }

    static DatePickerDialog picker(Fragment card) {
        tap(card, R.id.et_expDate);
        // The date picker is found by its positive button, android.R.id.button1.
        return (DatePickerDialog) latestShowing(android.R.id.button1);
    }

    /** J20 rule: digits get a dash after every four; the checks come in order: number, length, expiry, CVV, CVV length. */
    @Test
    public void addCardFormatsNumberAndChecksInOrder() {
        MainActivity main = loggedIn();
        Fragment card = addCard(main);
        typeCard(card, "41111");
        // A dash is added after the fourth digit: "41111" becomes "4111-1".
        assertEquals("4111-1", text(card, R.id.et_cardNumber));
        typeCard(card, "");
        tap(card, R.id.btn_addCard);
        confirmDialog(main.getString(R.string.plz_enter_card_number));
        // Thirteen digits are shown as "4111-1111-1111-1" and fail the length check.
        typeCard(card, "4111111111111");
        assertEquals("4111-1111-1111-1", text(card, R.id.et_cardNumber));
        tap(card, R.id.btn_addCard);
        confirmDialog(main.getString(R.string.vlid_cardnumber));
        typeCard(card, "4111111111111111");
        assertEquals("4111-1111-1111-1111", text(card, R.id.et_cardNumber));
        // Before any date is picked the field's text is this label, and submitting asks for a
        // date.
        assertEquals("EXPIRATION DATE(MM/YYYY)", text(card, R.id.et_expDate));
        tap(card, R.id.btn_addCard);
        confirmDialog(main.getString(R.string.plz_select_date));
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = picker(card);
        dialog.updateDate(now.get(Calendar.YEAR) + 1, Calendar.MARCH, 1);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Choosing March of next year fills the field as "03/" followed by that year.
        assertEquals("03/" + (now.get(Calendar.YEAR) + 1), text(card, R.id.et_expDate));
        tap(card, R.id.btn_addCard);
        // With a valid date and an empty CVV, the next message is plz_select_expdate.
        confirmDialog(main.getString(R.string.plz_select_expdate));
        set(card, R.id.et_cvv, "12");
        tap(card, R.id.btn_addCard);
        confirmDialog(main.getString(R.string.plz_enter_valid_cvv));
        // None of the failed submits stored a token.
        assertEquals("", server.member(EMAIL).get("tokenID"));
    }

    /** J20: the picker refuses a past month; a valid card is stored on the server and in stored_user, and OK on the success dialog goes back. */
    @Test
    public void addCardRefusesPastMonthAndStoresCard() {
        MainActivity main = loggedIn();
        Fragment card = addCard(main);
        typeCard(card, "4111111111111111");
        set(card, R.id.et_cvv, "123");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        DatePickerDialog dialog = picker(card);
        // The listener is called directly with the previous month: in January (index 0) that is
        // December (11) of the year before; otherwise it is month - 1 of the same year.
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), month == 0 ? year - 1 : year, month == 0 ? 11 : month - 1, 1);
        assertEquals("You can not select previous date.", ShadowToast.getTextOfLatestToast());
        // The refused date leaves the field empty, so submitting asks for a date again.
        assertEquals("", text(card, R.id.et_expDate));
        tap(card, R.id.btn_addCard);
        confirmDialog(main.getString(R.string.plz_select_date));
        dialog = picker(card);
        // The current month and day are accepted, since only months before the current one are
        // refused.
        dialog.updateDate(year, month, now.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The month index is zero-based, so index 2 is written as "03" and the year follows
        // unpadded.
        String thisMonth = String.format(Locale.ROOT, "%02d/%d", month + 1, year);
        assertEquals(thisMonth, text(card, R.id.et_expDate));
        tap(card, R.id.btn_addCard);
        // The success text is read first, and then the server is checked for a "tok_" token that
        // also appears in stored_user.
        assertEquals("Card added successfully.", dialogText());
        String token = server.member(EMAIL).get("tokenID");
        assertTrue(token.startsWith("tok_"));
        assertEquals(token, stored().getTokenID());
        confirmDialog("Card added successfully.");
        // OK on the success dialog must return to the Home screen.
        await(main, BookACabFrag.class);
    }
}

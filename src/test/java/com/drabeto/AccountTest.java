/*
 * Drives the sign-up, login, OTP and forgot-password screens end to end under Robolectric, typing
 * into fields, tapping buttons and confirming each dialog by its exact text, then checks the
 * member records held by server and the stored preferences. Each test seeds accounts with member
 * or signUp, starts at the LoginActivity returned by launch, and follows screen changes with next.
 * The asserted texts and rule orders are the contract, so changing a message or the order of
 * checks in the app breaks these tests.
 */
package com.drabeto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabeto.activity.LoginActivity;
import com.drabeto.activity.MainActivity;
import com.drabeto.activity.OTPActivity;
import com.drabeto.activity.SignUpActivity;
import com.drabeto.utils.DataToPref;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Reaches sign-up the way a user does, from the login screen's new-user button; next returns
     * the started activity of that type.
     */
    private static SignUpActivity openSignUp() {
        LoginActivity login = launch();
        click(login.findViewById(R.id.btn_new_user));
        return next(login, SignUpActivity.class);
    }

    /**
     * All five fields are always typed, so an empty string clears what an earlier step left.
     */
    private static void fill(Activity a, String name, String email, String phone, String password, String repeat) {
        type(a, R.id.et_name, name);
        type(a, R.id.et_email, email);
        type(a, R.id.et_phoneNumber, phone);
        type(a, R.id.et_password, password);
        type(a, R.id.et_repassword, repeat);
    }

    /** Taps the button and dismisses the dialog, which must say expected. */
    private static void expect(View button, String expected) {
        click(button);
        confirmDialog(expected);
    }

    /** J2 rules: blank fields in form order, then name, email, phone, mismatch before short password; then the server's refusal of a taken email. */
    @Test
    public void signUpShowsFirstFailingRuleThenServerMessage() {
        // Seeded so the last, fully valid attempt hits an email already taken.
        member("ann@example.com", "secret");
        SignUpActivity s = openSignUp();
        View signUp = s.findViewById(R.id.btn_singUp);
        expect(signUp, "Please enter name");
        fill(s, "Ann Rider", "", "", "", "");
        expect(signUp, "Please enter email");
        fill(s, "Ann Rider", "ann@example.com", "", "", "");
        expect(signUp, "Please enter phone number");
        // Either password field blank gives the same message, whichever of the two is filled.
        fill(s, "Ann Rider", "ann@example.com", "5550100", "", "abc");
        expect(signUp, "Please enter password");
        fill(s, "Ann Rider", "ann@example.com", "5550100", "abc", "");
        expect(signUp, "Please enter password");
        // With every field filled but wrong, only the first broken rule, the name's letters, is
        // reported.
        fill(s, "Ann2", "bad", "1", "ab", "ac");
        expect(signUp, "Please use only the letters A-Z and a-z in the name.");
        fill(s, "A", "bad", "1", "ab", "ac");
        expect(signUp, "The name must be at least 2 characters long.");
        fill(s, "Al", "ann@example", "1", "ab", "ac");
        expect(signUp, "Please enter a valid email");
        // Both 5 and 15 digits are refused with the same text, so the accepted length is bounded
        // on both sides; 6 and 14 digits pass below.
        fill(s, "Al", "ann@example.com", "12345", "ab", "ac");
        expect(signUp, "The phone number must have at least 6 digits.");
        fill(s, "Al", "ann@example.com", "123456789012345", "ab", "ac");
        expect(signUp, "The phone number must have at least 6 digits.");
        // A mismatched repeat is reported before the short password.
        fill(s, "Al", "ann@example.com", "123456", "ab", "ac");
        expect(signUp, "The passwords do not match.");
        fill(s, "Al", "ann@example.com", "12345678901234", "ab", "ab");
        expect(signUp, "Password must be at least 3 characters");
        fill(s, "Al", "ann@example.com", "12345678901234", "abc", "abc");
        expect(signUp, "This email is already registered.");
        // The refused sign-up opens no screen and leaves the existing record's name unchanged.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("Ann Rider", server.member("ann@example.com").get("name"));
    }

    /** J2: a gallery photo is previewed (native graphics, as the start command runs) and uploaded with the sign-up; the success dialog's OK opens the OTP screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signUpWithGalleryPhotoUploadsItAndOpensOtp() throws Exception {
        SignUpActivity s = openSignUp();
        File photo = new File(s.getExternalFilesDir(null), "me.png");
        // Writes a 300x300 PNG in the app's external files dir for the gallery result to point at.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        click(s.findViewById(R.id.img_profile_pic));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery));
        // Choosing the gallery must start an ACTION_PICK activity for result.
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ImageView preview = s.findViewById(R.id.img_profile_pic);
        Drawable placeholder = preview.getDrawable();
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The preview loads asynchronously, so the test waits until the drawable differs from the
        // placeholder.
        waitUntil(() -> preview.getDrawable() != placeholder);

        fill(s, "Cy Rider", " cy@example.com ", "5550123", "pass1", "pass1");
        click(s.findViewById(R.id.btn_singUp));
        confirmDialog("Registration successful. Please enter the OTP sent to your phone.");
        next(s, OTPActivity.class);
        assertTrue(s.isFinishing());

        Map<String, String> m = server.member("cy@example.com");
        // A fresh member stays unverified until the OTP step.
        assertEquals("0", m.get("isVerify"));
        assertEquals("pass1", m.get("password"));
        // The stored user JSON must carry the new member's server id.
        assertTrue(DataToPref.getSharedPreferanceData(context, "stored_user").contains("\"id\":\"" + m.get("id") + "\""));
        assertFalse(m.get("profile_image").isEmpty());
        // The uploaded image must be served back byte for byte.
        try (InputStream in = new URL("http://taxi-service.example/member_profile_image/" + m.get("profile_image")).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    /** J4 validation order with exact texts (a password of spaces is empty), and the server's message for a wrong password. */
    @Test
    public void loginChecksFieldsInOrderAndShowsServerRefusal() {
        member("ann@example.com", "secret");
        LoginActivity login = launch();
        View button = login.findViewById(R.id.btn_login);
        expect(button, "Please enter email id");
        type(login, R.id.et_password, "secret");
        // Email is checked before password, so a filled password alone still gets the email
        // message.
        expect(button, "Please enter email id");
        type(login, R.id.et_email, "ann@example.com");
        // A password of only spaces counts as empty.
        type(login, R.id.et_password, "   ");
        expect(button, "Please enter password");
        type(login, R.id.et_email, "ann@example");
        type(login, R.id.et_password, "secret");
        expect(button, "Please enter a valid email id");
        logInWith(login, "ann@example.com", "wrong");
        // The server's refusal text is shown and no screen opens.
        confirmDialog("Invalid email or password.");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** J4 unverified member goes to OTP; J3 Cancel closes it, focus moves between boxes, empty and wrong OTPs are refused, the right one verifies and opens the main screen. */
    @Test
    public void unverifiedMemberVerifiesOtp() {
        // signUp leaves the member unverified, so logging in routes to the OTP screen.
        signUp("bo@example.com", "secret");
        LoginActivity login = launch();
        logInWith(login, "bo@example.com", "secret");
        // Navigation after login waits on the server reply, hence the wait before next.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        OTPActivity otp = next(login, OTPActivity.class);
        click(otp.findViewById(R.id.btn_cancel));
        assertTrue(otp.isFinishing());

        logInWith(login, "bo@example.com", "secret");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        OTPActivity o = next(login, OTPActivity.class);
        EditText[] box = {o.findViewById(R.id.edt_first_digit), o.findViewById(R.id.edt_second_digit),
                o.findViewById(R.id.edt_third_digit), o.findViewById(R.id.edt_forth_digit)};
        // Typing a digit moves focus to the next box, while the last box keeps it.
        box[0].requestFocus();
        for (int i = 0; i < 3; i++) {
            box[i].setText("1");
            assertTrue("box " + (i + 2) + " focused", box[i + 1].isFocused());
        }
        box[3].setText("1");
        assertTrue(box[3].isFocused());
        // Clearing a box moves focus back, while the first box keeps it.
        for (int i = 3; i > 0; i--) {
            box[i].setText("");
            assertTrue("box " + i + " focused", box[i - 1].isFocused());
        }
        box[0].setText("");
        assertTrue(box[0].isFocused());

        String code = server.otpOf("bo@example.com");
        for (int i = 0; i < 3; i++) {
            box[i].setText(code.substring(i, i + 1));
        }
        // Three digits are refused with the local message.
        expect(o.findViewById(R.id.btn_next), "Please enter valid OTP no");
        // (d + 1) % 10 always differs from the right digit, e.g. 9 becomes 0.
        box[3].setText(String.valueOf((code.charAt(3) - '0' + 1) % 10));
        expect(o.findViewById(R.id.btn_next), "Invalid OTP. Please try again.");
        // A wrong code must leave the member unverified.
        assertEquals("0", server.member("bo@example.com").get("isVerify"));
        box[3].setText(code.substring(3));
        expect(o.findViewById(R.id.btn_next), "Your account has been verified.");
        next(o, MainActivity.class);
        assertTrue(o.isFinishing());
        assertEquals("1", server.member("bo@example.com").get("isVerify"));
    }

    /** J5: the dialog checks the email, shows the server's answers, closes on success; only the new password then logs in. */
    @Test
    public void forgotPasswordSetsNewPassword() {
        member("ann@example.com", "secret");
        LoginActivity login = launch();
        click(login.findViewById(R.id.tv_forgot_password));
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertTrue(forgot.isShowing());
        EditText email = forgot.findViewById(R.id.et_email);
        View ok = forgot.findViewById(R.id.btn_ok);
        email.setText("  ");
        // Spaces-only input counts as empty.
        expect(ok, "Please enter email");
        email.setText("ann@");
        expect(ok, "Please enter a valid email");
        email.setText("nobody@example.com");
        expect(ok, "No account is registered with this email.");
        // A server refusal keeps the dialog open for another try.
        assertTrue(forgot.isShowing());
        email.setText("ann@example.com");
        expect(ok, "A new password has been sent to your email.");
        assertFalse(forgot.isShowing());

        // The generated password is read from the server record and must differ from the old one.
        String fresh = server.member("ann@example.com").get("password");
        assertFalse(fresh.equals("secret"));
        // The old password is now refused, while the new one logs in.
        logInWith(login, "ann@example.com", "secret");
        confirmDialog("Invalid email or password.");
        logInWith(login, "ann@example.com", fresh);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
    }
}

package com.drabeto;

import com.drabeto.activity.LoginActivity;
import com.drabeto.activity.MainActivity;
import com.drabeto.fragment.BookACabFrag;
import com.drabeto.gcm.GCMConstant;
import com.drabeto.utils.DataToPref;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LaunchAndLoginTest extends AppTest {

    /** J1: the launcher intent opens the login form, and the device registers for pushes. */
    @Test
    public void launcherOpensLoginFormAndRegistersForPushes() {
        LoginActivity login = launch();
        assertNotNull(login.findViewById(R.id.et_email));
        assertNotNull(login.findViewById(R.id.et_password));
        assertTrue(DataToPref.getSharedPreferanceData(login, GCMConstant.GCMDB).startsWith("APA91"));
    }

    /** J1/J4: login sends the push registration id as device_id and opens the main screen; the next launch goes straight there. */
    @Test
    public void verifiedMemberLogsInToMainScreenAndStaysLoggedIn() {
        member("ann@example.com", "secret");
        MainActivity main = logIn("ann@example.com", "secret");
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment) instanceof BookACabFrag);
        assertEquals(DataToPref.getSharedPreferanceData(main, GCMConstant.GCMDB), server.member("ann@example.com").get("device_id"));
        LoginActivity again = launch();
        next(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }
}

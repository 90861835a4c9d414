package com.drabeto;


import com.drabeto.activity.LoginActivity;
import com.drabeto.activity.MainActivity;
import com.drabeto.gcm.GCMConstant;
import com.drabeto.utils.DataToPref;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LaunchAndLoginTest extends AppTest {

    @Test
    public void launcherOpensLoginFormAndRegistersForPushes() {
        LoginActivity login = launch();
        assertNotNull(login.findViewById(R.id.et_email));
        assertNotNull(login.findViewById(R.id.et_password));
        String deviceId = DataToPref.getSharedPreferanceData(login, GCMConstant.GCMDB);
        assertEquals(true, deviceId.startsWith("APA91"));
    }

    @Test
    public void verifiedMemberLogsInToMainScreen() {
        member("ann@example.com", "secret");
        MainActivity main = logIn("ann@example.com", "secret");
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment) != null);
        assertEquals(DataToPref.getSharedPreferanceData(main, GCMConstant.GCMDB), server.member("ann@example.com").get("device_id"));
    }
}

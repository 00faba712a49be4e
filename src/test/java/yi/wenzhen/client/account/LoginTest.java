package yi.wenzhen.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import io.rong.imlib.RongIMClient;
import yi.wenzhen.client.AppTestCase;

/** Logging in with phone and password. */
public class LoginTest extends AppTestCase {

    @Test
    public void theSeedAccountLogsIn() {
        loggedIn();
        assertFalse(prefs().getBoolean("EXIT", true));
        assertEquals("10001", prefs().getString("loginid", ""));
        assertEquals("10001", RongIMClient.getInstance().getCurrentUserId());
        // The password is not kept in the preferences.
        assertFalse(prefs().contains("loginpassword"));
    }
}

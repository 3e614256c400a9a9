/*
 * Follows a push token from the device to the server. The token is first saved in Preferences and
 * marked pending. The pending flag is expected to clear only after a user has signed in through
 * IntroActivity and FirebaseIDListener.onTokenRefresh runs again.
 */
package telrotia.eag.simba.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.ui.activity.IntroActivity;
import telrotia.eag.simba.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDListenerTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    @Test
    public void aNewPushTokenIsStoredAndSentOnceTheServerTakesIt() {
        TestServer.deviceReady();
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getDeviceToken());
        // Waits for a log under the status tag before checking that the token is still pending
        // while nobody is signed in.
        TestServer.await(() -> !ShadowLog.getLogsForTag("status").isEmpty());
        assertTrue(prefs.isTokenUpdatePending());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.intro_btn_next).performClick();
        TestServer.signIn(intro, "0712345678", "simba123");
        // A second refresh, now with a signed-in user, is what the final wait expects to send the
        // pending token.
        Robolectric.setupService(FirebaseIDListener.class).onTokenRefresh();
        TestServer.await(() -> !prefs.isTokenUpdatePending());
    }
}

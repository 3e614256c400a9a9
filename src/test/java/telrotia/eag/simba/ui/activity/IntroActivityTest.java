/*
 * Drives the intro screen's three slides and two buttons against the test server, with the device
 * readied in setUp after the server is installed. Signed out, confirm shows a toast and a sign-in
 * dialog, and Next starts nothing; signed in, Next opens PaymentActivity. Confirm finishes the
 * intro for Dashboard only after the server has granted a subscription. The second test arranges
 * that through the SimbaServer handle kept from setUp.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import backend.SimbaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.UserProperty;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Kept from TestServer.use so a test can change server state partway, as grantSubscription
     * does.
     */
    private SimbaServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
        TestServer.deviceReady();
    }

    @Test
    public void slidesAndButtonsAskForSignInThenNextOpensPayment() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        // Selecting index 2, the third slide, marks intro_indicator_3 selected and leaves
        // intro_indicator_0 unselected.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.indicator_selected, shadowOf(intro.findViewById(R.id.intro_indicator_3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.indicator_unselected, shadowOf(intro.findViewById(R.id.intro_indicator_0).getBackground()).getCreatedFromResId());

        intro.findViewById(R.id.intro_btn_confirm).performClick();
        assertEquals(intro.getString(R.string.signin_notify), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnSignIn) != null);
        // The sign-in dialog is closed before Next is tried while still signed out.
        ShadowDialog.getLatestDialog().dismiss();
        intro.findViewById(R.id.intro_btn_next).performClick();
        // Signed out, Next starts no activity.
        assertNull(shadowOf(intro).getNextStartedActivity());

        TestServer.signIn(intro, "0712345678", "simba123");
        intro.findViewById(R.id.intro_btn_next).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmOpensTheDashboardOnlyOnceTheServerShowsASubscription() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.intro_btn_next).performClick();
        TestServer.signIn(intro, "0754000111", "msimbazi");

        intro.findViewById(R.id.intro_btn_confirm).performClick();
        String notSubscribed = intro.getString(R.string.not_subscribed);
        // The toast is awaited because the subscription check goes to the server before any answer
        // shows.
        TestServer.await(() -> notSubscribed.equals(ShadowToast.getTextOfLatestToast()));
        // Not subscribed: nothing started and the intro stays open.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());

        // The expiry is far in the future, so the subscription counts as active whatever the test
        // clock says.
        server.grantSubscription("0754000111", "2999-12-31");
        intro.findViewById(R.id.intro_btn_confirm).performClick();
        // Finishing is awaited, then the stored subscription and the Dashboard intent are checked.
        TestServer.await(intro::isFinishing);
        assertTrue(UserProperty.is_subscribed(intro));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }
}

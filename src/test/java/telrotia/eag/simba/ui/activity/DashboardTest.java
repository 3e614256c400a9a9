/*
 * Covers Dashboard's start, tabs, drawer and background checks against the backend that
 * TestServer.use installs for each test. setUp also reports a push token before anyone signs in,
 * so the token starts out pending. subscribedDashboard chains sign-in, the drawer and
 * IntroActivity to get a Dashboard built from the intent the intro returns. The subscriber-only
 * tests need that dashboard. Several checks rely on Preferences values, such as the update flag
 * and fetch stamps, that persist between activities built within one test.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrotia.eag.simba.TestServer.select;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.SimbaServer;
import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.ui.fragments.ForumFragment;
import telrotia.eag.simba.ui.fragments.HabariFragment;
import telrotia.eag.simba.ui.fragments.SimbaLiveFragment;
import telrotia.eag.simba.ui.fragments.VideoFragment;
import telrotia.eag.simba.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The account used wherever a signed-in subscriber is needed.
     */
    private static final String SUBSCRIBER = "0754000111";

    /**
     * The backend returned by TestServer.use, kept so a test can change what it serves, such as
     * the released app version.
     */
    private SimbaServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
        // The push token is sent before sign-in, so it stays pending.
        TestServer.deviceReady();
    }

    /** Signs the subscriber in and lets IntroActivity's confirm button fetch the subscription. */
    private Dashboard subscribedDashboard() {
        // This first dashboard only signs in and opens the donate item; select hands the resulting
        // Intent to subscribeThroughIntro.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.login();
        TestServer.signIn(dashboard, SUBSCRIBER, "msimbazi");
        Intent next = TestServer.subscribeThroughIntro(SUBSCRIBER, select(dashboard, R.id.nav_donate));
        // The returned dashboard starts from the intent that ends the intro.
        return Robolectric.buildActivity(Dashboard.class, next).setup().get();
    }

    @Test
    public void splashLogsItsEventsOpensTheDashboardAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        // The analytics log is searched as one string, so this shows each event name was logged
        // but not their order.
        assertTrue(events, events.contains("OPENING_THEAPP") && events.contains("LOGIN") && events.contains("OPENING_DASHBOARD_TRIAL"));
        assertEquals(Dashboard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theFourTabsOpenTheirPages() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        Class<?>[] pages = {HabariFragment.class, SimbaLiveFragment.class, VideoFragment.class, ForumFragment.class};
        for (int i = 0; i < pages.length; i++) {
            tabs.getTabAt(i).select();
            // Idling the main looper lets the pager attach and resume the selected fragment before
            // it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // The tag has the form FragmentPagerAdapter gives its pages: the pager's view id
            // followed by the page index.
            String tag = "android:switcher:" + R.id.container + ":" + i;
            assertTrue(pages[i].isInstance(dashboard.getSupportFragmentManager().findFragmentByTag(tag)));
            assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        }
    }

    @Test
    public void drawerItemWithoutSignInCallsLogin() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // select returns null because no screen is started; the item is expected to open the
        // sign-in dialog instead.
        assertNull(select(dashboard, R.id.nav_players));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertTrue(login.findViewById(R.id.btnSignIn) != null);
    }

    @Test
    public void loginStoresTheUserAndTheSubscriptionGateThenOpensIntro() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Preferences prefs = new Preferences(dashboard);

        dashboard.login();
        int toasts = ShadowToast.shownToastCount();
        // A wrong password is expected to show an error toast and store no user id or access
        // token.
        TestServer.sendSignIn("0712345678", "wrong");
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getUserId());
        assertNull(prefs.getAccessToken());

        dashboard.login();
        TestServer.signIn(dashboard, "0712345678", "simba123");
        assertEquals(dashboard.getString(R.string.signin_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Juma Hassan", prefs.getUsername());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Once signed in without a subscription, the players item is expected to lead to
        // IntroActivity rather than PlayerActivity.
        Intent next = select(dashboard, R.id.nav_players);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void subscriberDrawerItemsOpenTheirScreensShareAndCloseTheDrawer() {
        Dashboard dashboard = subscribedDashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawerLayout);
        int[] items = {R.id.nav_mubashara, R.id.nav_forum, R.id.nav_archives, R.id.nav_players, R.id.nav_coaches,
                R.id.nav_leaders, R.id.nav_results, R.id.nav_products, R.id.nav_malipo, R.id.nav_lottery, R.id.nav_donate};
        Class<?>[] screens = {MubasharaViewActivity.class, SautiActivity.class, EventsActivity.class, PlayerActivity.class,
                CoachesActivity.class, StaffActivity.class, ResultsActivity.class, ProductsActivity.class,
                TicketActivity.class, LotteryActivity.class, DonateActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened without animation before each item, since every selection is
            // expected to close it.
            drawer.openDrawer(GravityCompat.START, false);
            assertEquals(screens[i].getName(), select(dashboard, items[i]).getComponent().getClassName());
            // No frames are drawn here: let the slide's time pass, then take the step a frame takes.
            TestServer.settle();
            drawer.computeScroll();
            assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        }

        Intent chooser = select(dashboard, R.id.nav_share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share is expected to start a chooser around an ACTION_SEND whose text ends with the
        // app's store address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=telrotia.eag.simba"));

        assertEquals(SettingsActivity.class.getName(), select(dashboard, R.id.nav_change_lang).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aNewerServedVersionAsksForTheUpdateUntilTheAppHasIt() {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        // The server now offers 2.5, newer than the installed version name, so the first
        // dashboard's check is expected to store the update-required flag.
        server.releaseAppVersion("2.5");
        Robolectric.buildActivity(Dashboard.class).setup();
        TestServer.await(prefs::isUpdateRequired);

        // The next dashboard reads the flag and is expected to show a dialog that cannot be
        // cancelled.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's work, which is expected to open the store address and
        // finish the dashboard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=telrotia.eag.simba", shadowOf(dashboard).getNextStartedActivity().getDataString());
        assertTrue(dashboard.isFinishing());

        // With the installed version name set to 2.5, equal to the served one, the next dashboard
        // must clear the flag and show no new dialog.
        shadowOf(dashboard.getPackageManager()).getInternalMutablePackageInfo(dashboard.getPackageName()).versionName = "2.5";
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(Dashboard.class).setup();
        assertFalse(prefs.isUpdateRequired());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Versions compare part by part: 2.10 is newer than 2.9.
        shadowOf(dashboard.getPackageManager()).getInternalMutablePackageInfo(dashboard.getPackageName()).versionName = "2.9";
        server.releaseAppVersion("2.10");
        // Zeroing the news update stamp lets the next dashboard check the version again, and 2.9
        // against 2.10 must then set the flag.
        prefs.putLong(0, "last_update_time_news");
        Robolectric.buildActivity(Dashboard.class).setup();
        TestServer.await(prefs::isUpdateRequired);
    }

    @Test
    public void liveStreamIsFetchedWhenMissingOrOldAndItsBannerOpensTheLiveScreen() {
        Dashboard dashboard = subscribedDashboard();
        View banner = dashboard.findViewById(R.id.livestreammains);
        // The live-stream banner becomes visible only after the subscribed dashboard's fetch,
        // hence the wait.
        TestServer.await(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        assertEquals(MubasharaViewActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        Dashboard fresh = Robolectric.buildActivity(Dashboard.class).setup().get();
        // A dashboard built right after that fetch has a fresh stamp, so it starts no call yet
        // still shows the banner from stored data.
        assertNull(fresh.livestreamCall);
        assertEquals(View.VISIBLE, fresh.liveStreamingView.getVisibility());
        // The app stamps the fetch with the wall clock, which a test cannot move on: age the stamp.
        Preferences prefs = new Preferences(fresh);
        // Moving the stamp 31 minutes into the past makes the stored data old enough that the next
        // dashboard starts livestreamCall again.
        prefs.putLong(prefs.getLong("last_update_time_livestream") - Duration.ofMinutes(31).toMillis(), "last_update_time_livestream");
        assertNotNull(Robolectric.buildActivity(Dashboard.class).setup().get().livestreamCall);
    }

    @Test
    public void pendingPushTokenIsSentOnResumeOnceSignedIn() {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        controller.get().login();
        TestServer.signIn(controller.get(), "0712345678", "simba123");
        // Sign-in alone is expected to leave the token pending.
        assertTrue(prefs.isTokenUpdatePending());

        // Pausing and resuming the same activity runs onResume again, where the pending token is
        // expected to be sent.
        controller.pause().resume();
        TestServer.await(() -> !prefs.isTokenUpdatePending());
    }
}

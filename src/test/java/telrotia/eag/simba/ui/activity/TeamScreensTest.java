/*
 * Robolectric tests of the coaches, leaders and players grids reached from the dashboard drawer,
 * and of how those screens reuse cached rows. openFromDrawer is the path a subscriber takes, and
 * ResultsAndProductsTest uses it too: sign in, a first selection that leads to IntroActivity,
 * subscription through that intro intent, then a second selection that opens the screen asked for.
 * names waits on the adapter count before reading laid-out names, and tapFirst clicks the first
 * tile and returns the dialog it shows. The cache test backdates per-list timestamps in
 * Preferences and uses TestServer.whileStopped to put the server out of reach.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static telrotia.eag.simba.TestServer.select;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    /**
     * Opens a drawer item as a subscriber reaches it: signs in through the login dialog, has the
     * app fetch the granted subscription (IntroActivity's confirm button), then selects the item.
     */
    static <T extends Activity> T openFromDrawer(int item, Class<T> screen) {
        // Called before the intro step, whose confirm sends the device's id and push token.
        TestServer.deviceReady();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.login();
        TestServer.signIn(dashboard, "0712345678", "simba123");

        // Without a subscription, selecting the item leads to IntroActivity; select hands back the
        // intent the dashboard started.
        Intent intro = select(dashboard, item);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        TestServer.subscribeThroughIntro("0712345678", intro);
        // The subscription must be recorded before the second selection, or that selection would
        // reach the intro again.
        assertTrue(UserProperty.is_subscribed(dashboard));

        Intent next = select(dashboard, item);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the intent the dashboard produced, so it gets the same extras
        // the app would give it.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        TestServer.settle();
        return activity;
    }

    /** The names on the grid once it holds count items. */
    static List<String> names(Activity activity, int count) {
        RecyclerView grid = activity.findViewById(R.id.rvUserProfile);
        // Waits on the adapter's item count, then reads only laid-out children, which can be fewer
        // than count.
        TestServer.await(() -> grid.getAdapter().getItemCount() == count);
        TestServer.settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    /** Taps the first tile and returns the details dialog it opens. */
    static Dialog tapFirst(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.rvUserProfile);
        // The click goes to the flRoot view inside the first tile, not to the row view itself.
        grid.getChildAt(0).findViewById(R.id.flRoot).performClick();
        // The latest dialog is taken to be the one this tap opened.
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        return details;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void coachesShowOnlyCoachesAndATapOpensTheDetails() {
        CoachesActivity coaches = openFromDrawer(R.id.nav_coaches, CoachesActivity.class);
        assertEquals(List.of("Daniel Mwalimu", "Salum Msaidizi"), names(coaches, 2));

        Dialog details = tapFirst(coaches);
        assertEquals("Daniel Mwalimu", text(details, R.id.txtname));
        assertEquals("Daniel Mwalimu", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Kocha Mkuu", text(details, R.id.txtposition));
    }

    @Test
    public void leadersShowOnlyLeadersAndATapOpensTheDetails() {
        StaffActivity leaders = openFromDrawer(R.id.nav_leaders, StaffActivity.class);
        assertEquals(List.of("Rashidi Katibu", "Yusuf Mwenyekiti"), names(leaders, 2));

        Dialog details = tapFirst(leaders);
        assertEquals("Rashidi Katibu", text(details, R.id.txtname));
        assertEquals("Uongozi", text(details, R.id.txtposition));
    }

    @Test
    public void playersShowAndATapOpensThePlayerDetails() {
        PlayerActivity players = openFromDrawer(R.id.nav_players, PlayerActivity.class);
        assertEquals(List.of("Baraka Kipa", "Hamisi Mshambuliaji", "Omari Kiungo"), names(players, 3));

        Dialog details = tapFirst(players);
        assertEquals("Baraka Kipa", text(details, R.id.txtname));
        assertEquals("Goalkeeper", text(details, R.id.txtposition));
        assertEquals("1", text(details, R.id.txtjersy));
        assertEquals("Tshs 150000000", text(details, R.id.txtmarketvalue));
        assertEquals("2021-06-30", text(details, R.id.txtcontractend));
    }

    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        return starting(from, screen).setup().get();
    }

    private static <T extends Activity> ActivityController<T> starting(Activity from, Class<T> screen) {
        // Passes the same two-element "reveal_start_location" array the drawer path supplies.
        return Robolectric.buildActivity(screen, new Intent(from, screen).putExtra("reveal_start_location", new int[2]));
    }

    @Test
    public void cachedRowsShowWithoutTheServerAndAnOldCacheIsRefreshed() {
        CoachesActivity first = openFromDrawer(R.id.nav_coaches, CoachesActivity.class);
        List<String> coaches = names(first, 2);
        // Opening players once fills its cache too, which the stopped-server block below relies
        // on.
        names(start(first, PlayerActivity.class), 3);
        Preferences prefs = first.sessionPrefs;
        // saved is the time stored when coaches were last fetched.
        long saved = prefs.getLong(Preferences.LAST_UPDATE_TIME_COACHES);

        // a cache younger than ten minutes is shown without asking the server
        ActivityController<CoachesActivity> fresh = starting(first, CoachesActivity.class).create();
        // menuState is read right after create, before start and resume have run.
        assertEquals(0, fresh.get().menuState);
        assertEquals(coaches, names(fresh.start().resume().visible().get(), 2));

        // one saved eleven minutes ago is asked for again
        prefs.putLong(saved - 11 * 60_000L, Preferences.LAST_UPDATE_TIME_COACHES);
        start(first, CoachesActivity.class);
        // The backdated value is 660,000 ms old, past the ten-minute limit of 600,000 ms, so a
        // refetch happens and is seen when the stored time is back at or after saved.
        TestServer.await(() -> prefs.getLong(Preferences.LAST_UPDATE_TIME_COACHES) >= saved);

        // Inside whileStopped the server cannot be reached; the timestamp is backdated again so
        // the screen tries to refresh.
        TestServer.whileStopped(() -> {
            prefs.putLong(saved - 11 * 60_000L, Preferences.LAST_UPDATE_TIME_COACHES);
            // The toast count is taken beforehand to show that screens with cached rows fail their
            // refresh without a toast.
            int toasts = ShadowToast.shownToastCount();
            CoachesActivity offline = start(first, CoachesActivity.class);
            TestServer.await(() -> offline.menuState == 0);
            assertEquals(coaches, names(offline, 2));
            assertEquals(List.of("Baraka Kipa", "Hamisi Mshambuliaji", "Omari Kiungo"),
                    names(start(first, PlayerActivity.class), 3));
            assertEquals(toasts, ShadowToast.shownToastCount());

            // with nothing cached the failed request tells the user
            StaffActivity leaders = start(first, StaffActivity.class);
            TestServer.await(() -> leaders.menuState == 0);
            // Leaders were never opened before, so there is no cache and the failure shows the
            // noitems toast.
            assertEquals(first.getString(R.string.noitems), ShadowToast.getTextOfLatestToast());
        });
    }
}

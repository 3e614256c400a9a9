/*
 * Robolectric tests that drive Dashboard against the local test server, for the exclusive-videos
 * tab and the Simba Live tab. The tab helper is the shared entry point. It switches the ViewPager,
 * lets the main looper run, finds the page fragment and waits until its list holds the expected
 * number of rows. The tests then tap rows and check what the app started: a toast, a dialog,
 * IntroActivity or the player. setUp must run first so that every test sees fresh seed data and
 * remote-config addresses.
 */
package telrotia.eag.simba.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrotia.eag.simba.TestServer.settle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.ui.activity.Dashboard;
import telrotia.eag.simba.ui.activity.IntroActivity;
import telrotia.eag.simba.ui.activity.VideoViewActivity;

/** The exclusive-videos tab (VideoFragment) and the Simba Live tab (SimbaLiveFragment). */
@RunWith(RobolectricTestRunner.class)
public class VideoTabsTest {

    @Before
    public void setUp() {
        // Restarts the server with its seed data and resets the database helper, so the row counts
        // below hold in every test.
        TestServer.use();
    }

    /** Opens the Dashboard on a tab and returns that tab's list once it holds count rows. */
    private static RecyclerView tab(Dashboard dashboard, int position, int listId, int count) {
        ((ViewPager) dashboard.findViewById(R.id.container)).setCurrentItem(position);
        settle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The page
        // exists only after the settle above has let the pager create it.
        Fragment page = dashboard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        RecyclerView list = page.getView().findViewById(listId);
        // Rows arrive from server threads, so this polls while running the looper; the adapter may
        // still be null before the first response.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // The second settle lets the rows be laid out, so that getChildAt finds them.
        settle();
        return list;
    }

    /**
     * Reads only the attached children, so it covers the laid-out rows rather than every adapter
     * item.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Asks the server directly for the view count of the first getSimbaLive article, so the test
     * sees what the app's tap changed.
     */
    private static long views() throws IOException {
        return NetworkServiceFactory.createApiService(FirebaseRemoteConfig.getInstance())
                .getSimbaLive(2L, 0L, "").execute().body().getArticles().get(0).getViewsCount();
    }

    @Test
    public void videosTabListsTheCategoryTwoArticlesAndASubscribersTapCountsAViewAndOpensThePlayer() throws IOException {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Position 2 is the videos tab, and the seed data gives it one row.
        RecyclerView list = tab(dashboard, 2, R.id.rvUserProfile, 1);
        assertEquals(List.of("Magoli yote: Simba 2-0 Azam"), texts(list, R.id.txt_name));

        // Opens the sign-in dialog that signIn then fills and sends.
        dashboard.login();
        TestServer.signIn(dashboard, "0754000111", "msimbazi");
        TestServer.subscribe(dashboard, "0754000111");
        // The count is taken before the tap, and the await below expects exactly one more.
        long views = views();
        list.getChildAt(0).findViewById(R.id.flRoot).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201L, ((Article) next.getSerializableExtra("article")).getId().longValue());
        // The view is counted asynchronously, so this polls the server until it reaches views + 1.
        TestServer.await(() -> views() == views + 1);
    }

    @Test
    public void videosTabAsksForSignInThenForASubscription() throws IOException {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView list = tab(dashboard, 2, R.id.rvUserProfile, 1);

        // Without a session, the tap shows a toast and the sign-in dialog and starts no screen.
        list.getChildAt(0).findViewById(R.id.flRoot).performClick();
        assertEquals(dashboard.getString(R.string.signin_notify), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        TestServer.signIn(dashboard, "0754000111", "msimbazi");
        // Stores the user's properties without granting a subscription, so the tap leads to
        // IntroActivity rather than the player.
        TestServer.storeProperties(dashboard);
        list.getChildAt(0).findViewById(R.id.flRoot).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void simbaLiveTabListsThePlaylistWithThumbnailsAndATapPlaysTheVideoOnYouTube() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Position 1 is Simba Live, whose seeded playlist has three items.
        RecyclerView list = tab(dashboard, 1, R.id.list, 3);
        assertEquals(List.of("Simba 2-0 Azam: magoli", "Mahojiano na kocha", "Mazoezi Bunju"), texts(list, R.id.title));
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
        }

        list.getChildAt(1).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // The default of 1 means a 0 here proves the extra was set.
        assertEquals(0, next.getIntExtra("bundle_type", 1));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, next).setup().get();
        YouTubePlayerSupportFragment youtube = (YouTubePlayerSupportFragment)
                player.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        // Tapping the second row loads the second playlist video into the YouTube fragment.
        assertEquals("vid00000002", youtube.getLoadedVideoId());
    }

    @Test
    public void simbaLiveTabShowsTheStoredPlaylistWithoutReloadingWithinTenMinutes() {
        tab(Robolectric.buildActivity(Dashboard.class).setup().get(), 1, R.id.list, 3);

        // A new Dashboard in the same test reads the playlist that the first one stored.
        Dashboard again = Robolectric.buildActivity(Dashboard.class).setup().get();
        Fragment page = again.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1");
        RecyclerView list = page.getView().findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // No refresh indicator means no reload was started.
        assertFalse(((SwipeRefreshLayout) page.getView().findViewById(R.id.swipeContainer)).isRefreshing());
        settle();
        // After settling, the stored rows appear in the reverse of the order the first load
        // showed.
        assertEquals(List.of("Mazoezi Bunju", "Mahojiano na kocha", "Simba 2-0 Azam: magoli"), texts(list, R.id.title));
    }
}

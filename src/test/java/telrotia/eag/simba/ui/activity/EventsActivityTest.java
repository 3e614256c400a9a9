/*
 * Follows one path from the events grid to a single event's pager against the test server. The
 * grid is opened and signed in, a pull-to-refresh is triggered and the first tile is tapped. The
 * EventActivity built from the recorded intent must then show two pictures as two tabs.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    @Test
    public void eventsGridShowsServerEventsAndAnEventsPagerShowsItsPictures() {
        // The zeroed reveal location is the extra EventsActivity is opened with here.
        Intent intent = new Intent().putExtra("reveal_start_location", new int[2]);
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
        TestServer.settle();
        TestServer.signIn(events, "0712345678", "simba123");

        // nothing was cached, so a pull loads the events
        events.swipeContainer.setRefreshing(true);
        // setRefreshing(true) alone does not call the refresh listener, so onRefresh is invoked
        // directly.
        events.onRefresh();
        RecyclerView grid = events.rvUserProfile;
        // The server holds two events; the first tile's name is checked next.
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2);
        TestServer.settle();
        assertEquals("Simba Day 2018", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        // Tapping the tile root records the EventActivity intent rather than starting it.
        grid.getChildAt(0).findViewById(R.id.flRoot).performClick();
        Intent open = shadowOf(events).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());

        EventActivity event = Robolectric.buildActivity(EventActivity.class, open).setup().get();
        TestServer.settle();
        ViewPager pager = event.view_pager;
        // The adapter can still be null while loading, hence the null check before counting.
        TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TestServer.settle();
        TabLayout tabs = event.tabLayout;
        assertEquals(2, tabs.getTabCount());
        // Tab titles are numbered from one, so position 1 shows picture_no with "2".
        assertEquals(event.getString(R.string.picture_no, "2"), tabs.getTabAt(1).getText().toString());
    }
}

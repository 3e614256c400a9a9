/*
 * Robolectric tests that open the results and products screens from the drawer as a subscriber,
 * switch their pager tabs and compare what each page fragment shows with the test server's data.
 * The helper tab moves the ViewPager, waits until a fragment of the given class has a view and
 * then settles pending work. The helper rows then waits for the page's RecyclerView adapter to
 * reach an expected count and joins chosen texts per laid-out row. Every step that depends on
 * loading goes through TestServer.await or settle, and setUp calls TestServer.use before each
 * test.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.ui.fragments.FixturesFragment;
import telrotia.eag.simba.ui.fragments.OnlineFragment;
import telrotia.eag.simba.ui.fragments.PopoteFragment;
import telrotia.eag.simba.ui.fragments.ResultsFragment;
import telrotia.eag.simba.ui.fragments.ShopsFragment;
import telrotia.eag.simba.ui.fragments.StandingsFragment;

@RunWith(RobolectricTestRunner.class)
public class ResultsAndProductsTest {

    @Before
    public void setUp() {
        // Runs before each test; the drawer navigation and every helper below depend on the
        // TestServer it prepares.
        TestServer.use();
    }

    /** Shows the tab and returns its fragment's view once it is made. */
    private static View tab(BaseActivity activity, int position, Class<? extends Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
        // The pager creates page fragments as it moves, so right after setCurrentItem the wanted
        // fragment may have no view yet; await blocks until view finds one.
        TestServer.await(() -> view(activity, type) != null);
        // Settling after the view appears gives work queued while the page was made a chance to
        // run before the caller reads the view.
        TestServer.settle();
        return view(activity, type);
    }

    private static View view(BaseActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the type that already has one; a matching
        // fragment without a view is skipped, and null means none is ready yet, which is what tab
        // waits on.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The texts of the given views of each row, once the list holds count rows. */
    private static List<String> rows(View page, int count, int... ids) {
        RecyclerView list = page.findViewById(R.id.list);
        // The wait is on the adapter's item count, which tracks loaded data; the loop below reads
        // only laid-out children, which can be fewer than count if the list does not fit on
        // screen.
        TestServer.await(() -> list.getAdapter().getItemCount() == count);
        TestServer.settle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // Texts are joined with "|" in the order of ids and with no leading separator, so
                // date, home, score and away give "2019-05-11 19:00|Simba SC|vs|KMC"; each id must
                // name a TextView inside the row or the cast fails.
                row.append(row.length() == 0 ? "" : "|").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void fixturesResultsAndStandingsShowInTheirTabs() {
        // openFromDrawer signs in and subscribes first, so the results screen opens directly
        // rather than through the intro.
        ResultsActivity results = TeamScreensTest.openFromDrawer(R.id.nav_results, ResultsActivity.class);
        TabLayout tabs = results.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Tab 2 is the standings tab; its label is read through getString so the check follows the
        // string resource rather than a fixed text.
        assertEquals(results.getString(R.string.standings), tabs.getTabAt(2).getText().toString());

        // Fixtures and results share one row layout, so one id list reads both tabs; a fixture
        // shows "vs" where a result shows the score.
        int[] match = {R.id.txt_date, R.id.txt_home, R.id.txt_score, R.id.txt_away};
        assertEquals(List.of("2019-05-11 19:00|Simba SC|vs|KMC", "2019-05-18 16:00|Mtibwa Sugar|vs|Simba SC"),
                rows(tab(results, 0, FixturesFragment.class), 2, match));
        assertEquals(List.of("2019-05-04 16:00|Simba SC|2 - 0|Azam FC", "2019-04-20 16:00|Simba SC|1 - 0|Yanga SC"),
                rows(tab(results, 1, ResultsFragment.class), 2, match));

        View standings = tab(results, 2, StandingsFragment.class);
        int[] log = {R.id.position, R.id.team, R.id.played, R.id.won, R.id.draw, R.id.lost, R.id.goaldiff, R.id.points};
        // Column order follows log: position, team, played, won, draw, lost, goal difference,
        // points; for the first row 22 + 3 + 3 = 28 played and 22 × 3 + 3 = 69 points.
        assertEquals(List.of("1|SIM|28|22|3|3|49|69", "2|AZA|30|19|9|2|37|66", "3|YAN|30|20|6|4|30|66"),
                rows(standings, 3, log));
        // Only checks that the first row has a click listener; nothing is tapped.
        assertTrue("a row takes taps", ((RecyclerView) standings.findViewById(R.id.list)).getChildAt(0).hasOnClickListeners());
        assertEquals(results.getString(R.string.log_team),
                ((TextView) standings.findViewById(R.id.log_header).findViewById(R.id.team)).getText().toString());
    }

    @Test
    public void shopsShowTheirPhoneAndATapCallsIt() {
        ProductsActivity products = TeamScreensTest.openFromDrawer(R.id.nav_products, ProductsActivity.class);
        View shops = tab(products, 0, ShopsFragment.class);
        assertEquals(List.of("Simba Shop Msimbazi|+255222180000", "Simba Shop Mlimani City|+255713000222"),
                rows(shops, 2, R.id.txt_name, R.id.phone));
        View row = ((RecyclerView) shops.findViewById(R.id.list)).getChildAt(0);
        // Tapping the location view shows the comming_soon toast and opens nothing.
        row.findViewById(R.id.location).performClick();
        assertEquals(products.getString(R.string.comming_soon), ShadowToast.getTextOfLatestToast());
        View phone = row.findViewById(R.id.phone);

        // without the permission the tap only asks for it
        phone.performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(products).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric's getNextStartedActivity takes the intent off its queue, so the check after
        // the grant sees only what the second tap starts.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(products).getNextStartedActivity().getAction());

        // Granting on the application shadow lets the second tap pass the permission check and
        // place the call.
        shadowOf(products.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        Intent call = shadowOf(products).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the number shown in the first row, written as a tel: URI.
        assertEquals("tel:+255222180000", call.getData().toString());
    }

    @Test
    public void popoteAndOnlineTabsShowTheServersImages() {
        ProductsActivity products = TeamScreensTest.openFromDrawer(R.id.nav_products, ProductsActivity.class);
        // Positions 1 and 2 hold the Popote and Online fragments, and both are checked by the same
        // steps.
        for (int position = 1; position <= 2; position++) {
            View page = tab(products, position, position == 1 ? PopoteFragment.class : OnlineFragment.class);
            View progress = page.findViewById(R.id.progressBar);
            // The progress bar turning GONE is taken as the end of the image load, whether it
            // succeeded or not.
            TestServer.await(() -> progress.getVisibility() == View.GONE);
            ImageView image = page.findViewById(R.id.imgView);
            // the 16 px image from the server, resized as asked; the placeholder stays on an error
            assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
    }
}

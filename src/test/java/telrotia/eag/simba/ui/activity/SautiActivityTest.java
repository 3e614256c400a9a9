/*
 * Robolectric tests of the magazine screen: it is opened as the drawer opens it, signed in and
 * refreshed, then the year filter is checked, and so is the rule that a magazine opens only once
 * the terms are read. Its static helpers have package access so other tests can reuse them.
 * openSignedIn builds on open, shownMonths reads the laid-out month names, tileOf finds a month's
 * tile through them, and readTerms drives the terms dialog's WebView to a finished page. After
 * readTerms, a tile tap starts MagazineActivity, where before it only shows a snackbar.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.Magazine;

@RunWith(RobolectricTestRunner.class)
public class SautiActivityTest {

    /**
     * A field, so the await lambdas in the tests can read it after it is assigned.
     */
    private SautiActivity screen;

    @Before
    public void setUp() {
        TestServer.use();
        // Granted before each test, so the screen always runs with storage permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the magazines as the drawer does. */
    static SautiActivity open() {
        SautiActivity screen = Robolectric.buildActivity(SautiActivity.class,
                new Intent().putExtra("reveal_start_location", new int[2])).setup().get();
        TestServer.settle();
        return screen;
    }

    /** Opens the magazines signed out, signs in when asked and pulls to load. */
    static SautiActivity openSignedIn() {
        SautiActivity screen = open();
        TestServer.signIn(screen, "0712345678", "simba123");
        // No swipe is performed, so the refresh indicator is set by hand and onRefresh is called
        // directly, as a pull would.
        screen.swipeContainer.setRefreshing(true);
        screen.onRefresh();
        // A menuState of 0 together with at least one month on the grid marks the load as done.
        TestServer.await(() -> screen.menuState == 0 && shownMonths(screen).size() > 0);
        return screen;
    }

    static List<String> shownMonths(SautiActivity screen) {
        // Settles first so the grid's children match the latest adapter data; only laid-out
        // children are read.
        TestServer.settle();
        List<String> months = new ArrayList<>();
        RecyclerView grid = screen.rvUserProfile;
        for (int i = 0; i < grid.getChildCount(); i++) {
            months.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return months;
    }

    /** Reads the terms: the page is loaded and has finished. */
    static void readTerms(SautiActivity screen) {
        screen.btnTerms.performClick();
        WebView page = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The terms dialog is found as the last shown dialog that holds wv1.
            if (dialog.findViewById(R.id.wv1) != null) page = dialog.findViewById(R.id.wv1);
        }
        assertEquals(screen.imageUrl + "terms/magazine", shadowOf(page).getLastLoadedUrl());
        // A link in the terms opens in the page itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PaymentActivityTest.link(screen.imageUrl + "terms/magazine#refunds")));
        assertEquals(screen.imageUrl + "terms/magazine#refunds", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the finish callback is invoked directly with the
        // last loaded URL, and this is what counts as having read the terms.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        TestServer.settle();
    }

    static View tileOf(SautiActivity screen, String month) {
        // For a month not shown, indexOf gives -1, getChildAt(-1) gives null, and the findViewById
        // call then throws.
        return screen.rvUserProfile.getChildAt(shownMonths(screen).indexOf(month)).findViewById(R.id.flRoot);
    }

    @Test
    public void magazinesOfTheChosenYearAreListed() {
        screen = openSignedIn();
        // The spinner starts on 2019, which has two magazines; position 1 is 2018.
        assertEquals("2019", screen.spinner.getSelectedItem());
        assertEquals(2, shownMonths(screen).size());
        assertTrue(shownMonths(screen).contains("May"));

        screen.spinner.setSelection(1);
        TestServer.settle();
        // After the year change the grid is awaited until it holds a single tile, the December
        // issue.
        TestServer.await(() -> shownMonths(screen).size() == 1);
        assertEquals("December", shownMonths(screen).get(0));
        assertEquals("2018", screen.yearlable.getText().toString());
    }

    @Test
    public void aMagazineOpensOnlyAfterTheTermsAreRead() {
        screen = openSignedIn();
        tileOf(screen, "May").performClick();
        TestServer.settle();
        // Before the terms are read, a tap starts no activity and only shows the read_terms
        // snackbar.
        assertNull(shadowOf(screen).getNextStartedActivity());
        TextView message = screen.coordinatorLayout.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.read_terms), message.getText().toString());

        readTerms(screen);
        tileOf(screen, "May").performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MagazineActivity.class.getName(), open.getComponent().getClassName());
        // The chosen Magazine travels as the serializable "magazine" extra; May's has id 1.
        assertEquals(1L, (long) ((Magazine) open.getSerializableExtra("magazine")).getId());
    }
}

/*
 * Tests the single event picture pager against the test server. Graphics are native, so bitmaps
 * hold real pixels and each one-colour stub photo is told apart by its top-left pixel. openEvent
 * builds the screen from the same extras EventsActivity sends. openSignedIn signs in, then
 * refreshes from the toolbar. awaitPicture advances the main looper until the page under the
 * pager's scroll position has loaded. Share tests sign in as a subscriber, tap the share action,
 * and check three things: the usage count read from the server, the locally stored UserProperty,
 * and the gallery names the content resolver recorded.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.Event;
import telrotia.eag.simba.models.UserProperty;

/**
 * NATIVE graphics mode makes getPixel return the decoded colours; every colour check below depends
 * on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventActivityTest {

    /** The one colour of stubs/server/data/images/archives/photo1.png and photo2.png. */
    private static final int PHOTO1 = 0xFF14783C;
    private static final int PHOTO2 = 0xFF1E50A0;

    /**
     * Replaced by each openEvent call, so every helper acts on the screen opened most recently.
     */
    private EventActivity screen;

    @Before
    public void setUp() {
        TestServer.use();
        // Shared pictures are inserted into the gallery, so the storage permission is granted
        // before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens event 1 the way EventsActivity does. */
    private void openEvent() {
        Event event = new Event();
        event.setId(1L);
        // A zeroed two-int reveal location and an Event carrying only id 1 are the extras this
        // screen is opened with.
        Intent open = new Intent().putExtra("reveal_start_location", new int[2]).putExtra("EVENT_ID", event);
        screen = Robolectric.buildActivity(EventActivity.class, open).setup().get();
        TestServer.settle();
    }

    /** Signed out, the screen asks for sign-in; then a refresh from the toolbar loads the pictures. */
    private void openSignedIn(String phone, String password) {
        openEvent();
        TestServer.signIn(screen, phone, password);
        refreshFromToolbar();
    }

    private void refreshFromToolbar() {
        // The refresh item must be visible before its action view is tapped; the message names the
        // failed precondition.
        assertTrue("refresh is offered", screen.getRefreshMenuItem().isVisible());
        screen.getRefreshMenuItem().getActionView().performClick();
        // menuState 0 is taken as the refresh having ended; only then is the picture awaited.
        TestServer.await(() -> screen.menuState == 0);
        awaitPicture();
    }

    /** Picasso's batches wait on the clock of the main looper, so that clock has to move. */
    private void awaitPicture() {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A result of 0 means no loaded page is under the scroll position yet, so polling goes
            // on.
            return pageOnScreenColor() != 0;
        });
    }

    /** Colour of the picture on screen, 0 while it is loading. */
    private int pageOnScreenColor() {
        ViewPager pager = screen.view_pager;
        // The pager also keeps neighbour pages ready off screen. Only the page whose left edge
        // equals the scroll position is the one shown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.progressBar).getVisibility() == View.GONE) {
                ImageView picture = page.findViewById(R.id.imgView);
                // Each stub photo has one colour, so pixel (0, 0) identifies which photo is
                // displayed.
                return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        // No shown page has finished loading.
        return 0;
    }

    @Test
    public void refreshFromTheToolbarReplacesCachedPicturesWithTheServers() {
        openSignedIn("0712345678", "simba123");
        // After a refresh, photo1 comes first.
        assertEquals(PHOTO1, pageOnScreenColor());

        // opened again within 15 minutes: the cached pictures show, newest first
        openEvent();
        awaitPicture();
        assertEquals(PHOTO2, pageOnScreenColor());
        refreshFromToolbar();
        // The refresh puts the server's order back, so photo1 shows again.
        assertEquals(PHOTO1, pageOnScreenColor());
    }

    /** Signs in, makes the user a subscriber and stores the server's properties as the app does. */
    private void openAsSubscriber(String phone, String password) throws Exception {
        openSignedIn(phone, password);
        // Must follow openSignedIn, since subscribing needs the signed-in screen.
        TestServer.subscribe(screen, phone);
    }

    private long serverUsage() throws Exception {
        // Reads the counter from the server, so a share only counts once the server has recorded
        // it.
        return TestServer.properties(screen).getUserProperties().get(0).getUsageQuota();
    }

    /** Taps share; returns the activity it started, or null. */
    private Intent share() {
        screen.shareMenuItem.getActionView().performClick();
        TestServer.settle();
        // Null when the tap started no activity, as happens at quota.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The name under which the last shared picture went into the gallery. */
    private String lastSavedPictureName() {
        String name = null;
        // Scans every recorded insert and keeps the last one into external images, so the most
        // recent share wins.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(screen.getContentResolver()).getInsertStatements()) {
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())) {
                name = insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            }
        }
        return name;
    }

    @Test
    public void subscriberBelowQuotaSharesThePictureOnScreenAndTheUseIsCounted() throws Exception {
        openAsSubscriber("0712345678", "simba123");
        long before = serverUsage();

        Intent chooser = share();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The server count is awaited first, then the local property is expected to hold the same
        // value.
        TestServer.await(() -> serverUsage() == before + 1);
        assertEquals(before + 1, (long) UserProperty.getProperty(screen).getUsageQuota());
        // the picture on screen, not the neighbour the pager made ready
        assertEquals("Kikosi kikiwa uwanjani", lastSavedPictureName());

        // Moves to the second page without animation, so the scroll position matches that page at
        // once.
        screen.view_pager.setCurrentItem(1, false);
        TestServer.settle();
        assertNotNull(share());
        assertEquals("Mashabiki jukwaani", lastSavedPictureName());
    }

    @Test
    public void subscriberAtQuotaIsToldInsteadOfSharing() throws Exception {
        openAsSubscriber("0754000111", "msimbazi");
        long quota = UserProperty.getProperty(screen).getQuota();
        // Shares until local usage reaches the quota, each share expected to start an activity.
        // For example, quota 5 with 3 used gives two shares.
        for (long used = UserProperty.getProperty(screen).getUsageQuota(); used < quota; used++) {
            assertNotNull(share());
        }
        // The server has to reach the quota too before the refused share is tried.
        TestServer.await(() -> serverUsage() == quota);

        // At quota, tapping share starts nothing and shows the maximu_download snackbar instead.
        assertNull(share());
        TextView message = screen.coordinatorLayout.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.maximu_download), message.getText().toString());
        // The refused share leaves the server count at the quota.
        assertEquals(quota, serverUsage());
    }
}

/*
 * Robolectric tests for the drawer screens that are not lists, each run against the test server
 * that setUp installs. On settings, tapping English stores "en" in Preferences and finishes the
 * screen. It also starts a new SettingsActivity, which the test builds from that intent to check
 * the locale, the checked button and the translated heading. Back and the home menu item both lead
 * to Dashboard. Donate checks its rendered text and the copied reference. Tickets and lottery
 * advance the main looper clock until the progress view is gone, then check the bitmap width.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.util.Preferences;

/** The screens the drawer opens that are not lists: settings, donate, tickets and lottery. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Before
    public void setUp() {
        // Runs before every activity is built, so any request a screen makes during setup()
        // reaches the test server.
        TestServer.use();
    }

    /** Picasso hands its results over after a short batch delay, so the clock has to move on. */
    private static boolean loaded(View progress) {
        // Each call moves the main looper clock on by 100 ms. Used as the TestServer.await
        // condition, repeated calls keep time moving until the progress view hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only GONE counts as loaded; a progress view that was merely made INVISIBLE leaves this
        // false.
        return progress.getVisibility() == View.GONE;
    }

    /** The heading above the language choices, as the settings screen shows it. */
    private static String heading(SettingsActivity settings) {
        // Finds the heading by position: the first child of the language radio group's parent.
        // Moving the heading in that layout breaks the TextView cast.
        ViewGroup page = (ViewGroup) settings.findViewById(R.id.rgLanguage).getParent();
        return ((TextView) page.getChildAt(0)).getText().toString();
    }

    @Test
    public void choosingEnglishStoresItAndRestartsSettingsInEnglish() {
        // setup() runs create, start and resume, so the screen shows the stored default language,
        // which is expected to be Swahili.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RadioButton swahili = settings.findViewById(R.id.rbSwahili);
        assertTrue(swahili.isChecked());
        // Kept so the English heading can be compared with it after the restart.
        String swahiliHeading = heading(settings);

        ((RadioButton) settings.findViewById(R.id.rbEnglish)).performClick();
        // The choice is stored before the restart, so the new screen can read it back as its
        // locale.
        assertEquals("en", new Preferences(settings).getLanguage());
        assertTrue(settings.isFinishing());
        // Robolectric only records started activities, so the restart intent is taken here and
        // built into a new screen by hand.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        // The new screen's configuration locale must follow the stored choice, not only the radio
        // button.
        assertEquals("en", restarted.getResources().getConfiguration().locale.getLanguage());
        assertTrue(((RadioButton) restarted.findViewById(R.id.rbEnglish)).isChecked());
        // The texts follow the choice: the same heading, shown in Swahili before, is English now.
        assertEquals("Choose the app language", heading(restarted));
        // Together with the exact English text, this rules out a heading that was English even
        // before the choice.
        assertNotEquals(swahiliHeading, heading(restarted));
    }

    @Test
    public void backAndUpLeaveSettingsForTheDashboard() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Back must start Dashboard explicitly and finish settings, not just close it.
        settings.onBackPressed();
        assertEquals(Dashboard.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        SettingsActivity up = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // clickMenuItem returns true only if the activity handled the home item.
        assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
        assertEquals(Dashboard.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        assertTrue(up.isFinishing());
    }

    @Test
    public void donateShowsItsTextAndCopiesTheReference() {
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        String text = ((TextView) donate.findViewById(R.id.txt_content)).getText().toString();
        // The text is also the failure message. The check that no literal <b> appears means the
        // markup was rendered rather than shown as source.
        assertTrue(text, text.startsWith("Support Simba") && !text.contains("<b>"));

        donate.findViewById(R.id.copy_account).performClick();
        ClipboardManager clipboard = (ClipboardManager) donate.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the fixed reference as the first clip item.
        assertEquals("SIMBA-DONATION", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ticketsShowTheirZoomableImage() {
        TicketActivity tickets = Robolectric.buildActivity(TicketActivity.class).setup().get();
        View progress = tickets.findViewById(R.id.progressBar);
        // Waits on loaded, which moves the clock on each time it is polled.
        TestServer.await(() -> loaded(progress));
        // A width of 600 means the server's image, not a placeholder, is on screen; zoom must also
        // be on for the ticket view.
        assertEquals(600, ((BitmapDrawable) tickets.imgView.getDrawable()).getBitmap().getWidth());
        assertTrue(tickets.imgView.getController().getSettings().isZoomEnabled());
    }

    @Test
    public void lotteryLoadsItsImageFromTheServerAndHidesTheProgress() {
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        View progress = lottery.findViewById(R.id.progressBar);
        // Progress shows before anything is awaited, so the hiding checked next comes from the
        // load finishing.
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestServer.await(() -> loaded(progress));
        // The 600-pixel image, not the 48-pixel placeholder an error leaves.
        assertEquals(600, ((BitmapDrawable) lottery.imgView.getDrawable()).getBitmap().getWidth());
    }
}

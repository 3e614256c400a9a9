/*
 * Tests magazine downloads. The sauti screen opens a month's issue and MagazineActivity starts
 * DownloadService. The test runs the service's intent itself, then checks the file in Downloads,
 * the PDF view intent, the stored path, the progress text and the notification. setUp grants
 * storage permission and points external storage at the parent of Downloads. SautiActivityTest
 * helpers open and sign in the magazines screen. Screens are destroyed before the next issue is
 * opened, so later downloads can show they leave closed screens alone. A second test runs the
 * service while the server is stopped and expects the failure text.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import backend.SimbaServer;
import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.Magazine;
import telrotia.eag.simba.services.DownloadService;

@RunWith(RobolectricTestRunner.class)
public class MagazineActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SimbaServer server;
    /**
     * The public Downloads directory, where the issue file is expected.
     */
    private File downloads;

    @Before
    public void setUp() {
        server = TestServer.use();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a device, Downloads lies in the external storage directory (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
    }

    /** The magazines screen opens the issue of this month. */
    private ActivityController<MagazineActivity> open(SautiActivity sauti, String month) {
        // Tapping a month tile records the MagazineActivity intent, which is then built and set up
        // here.
        SautiActivityTest.tileOf(sauti, month).performClick();
        ActivityController<MagazineActivity> magazine =
                Robolectric.buildActivity(MagazineActivity.class, shadowOf(sauti).getNextStartedActivity()).setup();
        TestServer.settle();
        return magazine;
    }

    /** Runs the download the screen started; returns the activity the screen then started. */
    private Intent download(MagazineActivity screen) {
        // The service start is awaited with peek before it is taken, because the screen starts it
        // after setup.
        TestServer.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the intent is handled
        // here directly.
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        // Waits for the screen to react to the finished download by starting an activity.
        TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A PDF view intent for the file, readable by the viewer it goes to. */
    private void assertOpensPdf(Intent view, File file) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A content URI with a read grant lets a viewer app read the file without storage
        // permission.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            // Reads the shared URI byte by byte, so the comparison covers exactly what a viewer
            // would receive.
            for (int b; (b = in.read()) >= 0; ) read.write(b);
        }
        assertArrayEquals(Files.readAllBytes(file.toPath()), read.toByteArray());
    }

    @Test
    public void magazineIsDownloadedToDownloadsAndOpenedInAPdfViewer() throws Exception {
        SautiActivity sauti = SautiActivityTest.openSignedIn();
        SautiActivityTest.readTerms(sauti);
        ActivityController<MagazineActivity> may = open(sauti, "May");
        MagazineActivity screen = may.get();
        Intent view = download(screen);

        // The file name carries the issue's year and month: May 2019 becomes sauti_2019_05.pdf.
        File saved = new File(downloads, "sauti_2019_05.pdf");
        assertArrayEquals(Files.readAllBytes(new File(SimbaServer.DATA_DIR, "magazine.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertOpensPdf(view, saved);
        // Only the bare file name is stored as the magazine path, not a full path.
        assertEquals("sauti_2019_05.pdf", Magazine.getMagazine(screen, 1L).getMagazinePath());
        assertEquals(screen.getString(R.string.download_complete), screen.mProgressText.getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(0);
        // The notification must name a channel that exists.
        assertNotNull("posted in a channel", notifications.getNotificationChannel(shown.getChannelId()));
        assertEquals(screen.getString(R.string.download_complete), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // opened again, the downloaded issue opens at once
        may.pause().stop().destroy();
        ActivityController<MagazineActivity> again = open(SautiActivityTest.open(), "May");
        // No service start means the issue was not downloaded again.
        assertNull(shadowOf(app).getNextStartedService());
        assertOpensPdf(shadowOf(again.get()).getNextStartedActivity(), saved);

        // the May screens, closed, take no part in the June download
        again.pause().stop().destroy();
        // The subscription is granted before the June issue is opened.
        server.grantSubscription("0712345678", "2099-12-31");
        download(open(SautiActivityTest.open(), "June").get());
        // The destroyed May screen starts nothing, and its stored path stays as it was.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("sauti_2019_05.pdf", Magazine.getMagazine(screen, 1L).getMagazinePath());
    }

    @Test
    public void aDownloadTheNetworkCutsOffIsReportedAsFailed() {
        SautiActivity sauti = SautiActivityTest.openSignedIn();
        SautiActivityTest.readTerms(sauti);
        ActivityController<MagazineActivity> may = open(sauti, "May");
        MagazineActivity screen = may.get();
        TestServer.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        // The service runs while the server is stopped, so the transfer cannot complete.
        TestServer.whileStopped(() -> Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent());
        TestServer.settle();

        String failed = screen.getString(R.string.text_operation_failed);
        // Both the screen and the notification show text_operation_failed.
        assertEquals(failed, screen.mProgressText.getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(failed, shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A failed download opens no viewer.
        assertNull(shadowOf(screen).getNextStartedActivity());
        may.pause().stop().destroy();
    }
}

/*
 * Robolectric tests of the exclusive video screen and the live-stream screen. The video test
 * fetches an article through the app's own API service, hands it to VideoViewActivity in an
 * intent, and drives the play/pause and fullscreen controls, checking ShadowVideoView states and
 * layout params. The live-stream tests reach the screen through the dashboard as a signed-in
 * subscriber, then check the YouTube fragment's loaded video id and the share action. They also
 * cover the empty state when the server reports no stream or is stopped. setUp keeps the
 * SimbaServer from TestServer.use so a test can change the live-stream status first.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.SimbaServer;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.util.CommonUtils;

/** VideoViewActivity with an exclusive video, and the live-stream screen (MubasharaViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Held so a test can call setLivestreamStatus before the screen is opened.
     */
    private SimbaServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the live-stream screen from the drawer as a signed-in subscriber. */
    private MubasharaViewActivity openLiveStream() throws IOException {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.login();
        TestServer.signIn(dashboard, "0754000111", "msimbazi");
        // Subscribes directly, not through the intro as openFromDrawer does.
        TestServer.subscribe(dashboard, "0754000111");
        Intent intent = TestServer.select(dashboard, R.id.nav_mubashara);
        return Robolectric.buildActivity(MubasharaViewActivity.class, intent).setup().get();
    }

    private static YouTubePlayerSupportFragment youtube(BaseActivity activity) {
        return (YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
    }

    @Test
    public void videoViewShowsTheArticleAndPlaysItsVideoWithTheController() throws IOException {
        // The call runs synchronously with execute(), and the first article of the response is
        // used.
        Article article = NetworkServiceFactory.createApiService(FirebaseRemoteConfig.getInstance())
                .getSimbaLive(2L, 0L, "").execute().body().getArticles().get(0);
        Intent intent = new Intent().putExtra("article", article).putExtra("arg_drawing_start_location", 0);
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        TestServer.settle();

        assertEquals("Magoli yote: Simba 2-0 Azam", text(screen, R.id.txtheader));
        // The expected time goes through the same toRelativeTime call, so the check does not
        // depend on the current clock.
        assertEquals(CommonUtils.toRelativeTime(screen, "2019-05-05 10:00:00").toString(), text(screen, R.id.txt_posted));
        // Trimmed, so whitespace around the content text does not affect the comparison.
        assertEquals("Tazama magoli yote ya mchezo.", text(screen, R.id.txtContent).trim());
        ShadowVideoView video = shadowOf((android.widget.VideoView) screen.findViewById(R.id.videoview));
        // The video URL is the image_url remote-config value followed by the article's video path.
        assertEquals(screen.remoteConfig.getString("image_url") + "videos/simba_azam.mp4", video.getVideoURIString());
        // START right after setup shows that playback begins as the screen opens.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Each click on mediaPlayPause toggles the state: the first pauses, the second starts
        // again.
        screen.findViewById(R.id.mediaPlayPause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        screen.findViewById(R.id.mediaPlayPause).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Fullscreen sets video_layout to MATCH_PARENT and hides the toolbar and content; a second
        // click brings back WRAP_CONTENT and both views.
        screen.findViewById(R.id.mediaFullscreen).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.findViewById(R.id.video_layout).getLayoutParams().height);
        assertEquals(View.GONE, screen.getToolbar().getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtContent).getVisibility());
        screen.findViewById(R.id.mediaFullscreen).performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, screen.findViewById(R.id.video_layout).getLayoutParams().height);
        assertEquals(View.VISIBLE, screen.getToolbar().getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtContent).getVisibility());
    }

    @Test
    public void liveStreamPlaysTheLiveVideoAndSharesItsTitle() throws IOException {
        MubasharaViewActivity screen = openLiveStream();
        // The video id arrives asynchronously, so the test waits for it before comparing.
        TestServer.await(() -> youtube(screen).getLoadedVideoId() != null);
        assertEquals("dQw4w9WgXcQ", youtube(screen).getLoadedVideoId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.youtubelay).getVisibility());

        TestServer.settle();
        // The share item has an action view, and the click is performed on that view.
        screen.getToolbar().getMenu().findItem(R.id.action_share).getActionView().performClick();
        // The started intent is a chooser, and the share intent itself sits inside it under
        // EXTRA_INTENT.
        Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Simba SC vs Mtibwa Sugar (LIVE)", shared.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void liveStreamSaysThereIsNoneWhenTheServerSaysItIsNotLive() throws IOException {
        // Set before opening, so the screen's first load already sees no stream.
        server.setLivestreamStatus(0);
        MubasharaViewActivity screen = openLiveStream();
        // youtubelay turning GONE marks the not-live response as handled.
        TestServer.await(() -> screen.findViewById(R.id.youtubelay).getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.no_livestream), text(screen, R.id.txtheader));
        assertNull(youtube(screen).getLoadedVideoId());

        // Out of reach of the server the screen gets no stream, and share has nothing to share.
        TestServer.whileStopped(() -> {
            // Rebuilt from the first screen's intent, so it takes the same path while the server
            // is out of reach.
            MubasharaViewActivity offline = Robolectric.buildActivity(MubasharaViewActivity.class, screen.getIntent()).setup().get();
            TestServer.settle();
            offline.getToolbar().getMenu().findItem(R.id.action_share).getActionView().performClick();
            // Nothing was loaded, so tapping share starts no activity.
            assertNull(shadowOf(offline).getNextStartedActivity());
        });
    }
}

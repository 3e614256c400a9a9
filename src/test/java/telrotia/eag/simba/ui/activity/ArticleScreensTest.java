/*
 * Exercises the article screens with articles fetched from the test server through the app's own
 * API service, so the data has the served shape. DetailsActivity and PostViewActivity are started
 * with the intent the lists use. Each test checks the rendered header, counts and body, then
 * follows a button to CommentsActivity or the share chooser. The static helpers article and
 * opening are shared with CommentsActivityTest.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.models.Article;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    /** An article of the category as the app receives it from the server. */
    static Article article(long category, long id) throws Exception {
        // Calls getArticles with a null first argument, the category, 0 and the string 1.0; a
        // failed response leaves body() null and the chained getArticles call throws.
        List<Article> list = NetworkServiceFactory.createApiService(FirebaseRemoteConfig.getInstance())
                .getArticles(null, category, 0, "1.0").execute().body().getArticles();
        for (Article a : list) {
            if (a.getId() == id) return a;
        }
        // Failing here names the missing id instead of handing a null article to the screen.
        throw new AssertionError("no article " + id);
    }

    /** The intent the news and forum lists start an article screen with. */
    static Intent opening(Class<?> screen, Article article) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Carries the same two extras as the lists: a drawing start location and the article
        // itself under the key article.
        intent.putExtra("arg_drawing_start_location", 120);
        intent.putExtra("article", article);
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowsTheArticleAndItsCommentsButtonOpensTheComments() throws Exception {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, opening(DetailsActivity.class, article(1, 101))).setup().get();
        View root = details.getWindow().getDecorView();

        assertEquals("Simba yaichapa Azam 2-0 Uwanja wa Mkapa", text(root, R.id.txtheader));
        // Views and comment counts are shown as plain numbers from the served article, 40 and 2
        // for article 101.
        assertEquals("40", text(root, R.id.txt_views));
        assertEquals("2", text(root, R.id.txt_comments));
        // Only the suffix is checked because the relative posting time depends on the current
        // clock.
        assertTrue(text(root, R.id.txt_posted).endsWith("ago"));
        WebView body = root.findViewById(R.id.webview);
        // The body reaches the WebView through loadDataWithBaseURL, and the test compares the
        // exact HTML passed in.
        assertEquals("<p>Simba SC imeibuka na ushindi wa mabao 2-0 dhidi ya Azam FC.</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        // Article 101 is expected to keep the video section GONE; the featured article in the next
        // test shows it instead.
        assertEquals(View.GONE, root.findViewById(R.id.video_layout).getVisibility());

        root.findViewById(R.id.fab_read_comm).performClick();
        Intent comments = shadowOf(details).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen must receive the same article, checked by its id.
        assertEquals(101L, (long) ((Article) comments.getSerializableExtra("article")).getId());
    }

    @Test
    public void detailsOfAFeaturedArticlePlaysItsVideo() throws Exception {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, opening(DetailsActivity.class, article(2, 201))).setup().get();
        View root = details.getWindow().getDecorView();

        assertEquals(View.VISIBLE, root.findViewById(R.id.video_layout).getVisibility());
        VideoView video = root.findViewById(R.id.videoview);
        // The expected address is the remote-config image_url value with the article's relative
        // video path appended, so a change to either changes the expected URI.
        assertEquals(FirebaseRemoteConfig.getInstance().getString("image_url") + "videos/simba_azam.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void detailsSharesTheHeaderImageOnceStorageMayBeWritten() throws Exception {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, opening(DetailsActivity.class, article(1, 101))).setup().get();
        ImageView header = details.findViewById(R.id.mainview);
        // Waits for the header image to be set before sharing is tried.
        TestServer.await(() -> header.getDrawable() != null);

        details.shareItem.getActionView().performClick();
        // The first click, made without the permission, is expected to request
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.shareItem.getActionView().performClick();
        // Once the permission is granted, the same click starts a chooser wrapping an ACTION_SEND
        // of an image with the article title as subject.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("Simba yaichapa Azam 2-0 Uwanja wa Mkapa", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void postViewShowsTheArticleAndOpensItsComments() throws Exception {
        PostViewActivity post = Robolectric.buildActivity(PostViewActivity.class, opening(PostViewActivity.class, article(3, 301))).setup().get();
        View root = post.getWindow().getDecorView();

        assertEquals("Nani awe nahodha msimu ujao?", text(root, R.id.txtheader));
        // Unlike DetailsActivity, the post screen shows its content as text in txtContent rather
        // than in a WebView.
        assertEquals("Toa maoni yako kuhusu nahodha wa msimu ujao.", text(root, R.id.txtContent));

        root.findViewById(R.id.fab_read_comm).performClick();
        Intent comments = shadowOf(post).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(301L, (long) ((Article) comments.getSerializableExtra("article")).getId());
    }
}

/*
 * Robolectric tests of the dashboard's news and forum tabs: listing, gating a tap on sign-in or
 * subscription, opening details and posting a thread. setUp builds a fresh Dashboard for each
 * test. tab moves its container ViewPager and waits until find returns a fragment of the given
 * type that has a view, cast to that type. titles waits on the list before reading the titles of
 * laid-out rows. Sign-in calls dashboard.login() first and then the TestServer helper, and the
 * news test subscribes through the intro helper.
 */
package telrotia.eag.simba.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;
import telrotia.eag.simba.adapter.ForumAdapter;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.ui.activity.Dashboard;
import telrotia.eag.simba.ui.activity.DetailsActivity;
import telrotia.eag.simba.ui.activity.IntroActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsAndForumTabsTest {

    private Dashboard dashboard;

    @Before
    public void setUp() {
        TestServer.use();
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    private <T extends Fragment> T tab(int position, Class<T> type) {
        ((ViewPager) dashboard.findViewById(R.id.container)).setCurrentItem(position);
        TestServer.await(() -> find(type) != null);
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // type.cast hands back the concrete fragment type, so callers need no cast of their
            // own.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /** The titles of the rows on screen, once the list holds at least that many items. */
    private static List<String> titles(Fragment fragment, int atLeast) {
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        // Waits for at least atLeast items and at least one laid-out child, so the loop always has
        // rows to read; the rows read can be fewer than the items loaded.
        TestServer.await(() -> list.getAdapter().getItemCount() >= atLeast && list.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void newsTabListsTheCategoryOneArticlesAndOpensOneForASubscriber() {
        HabariFragment news = tab(0, HabariFragment.class);
        List<String> titles = titles(news, 3);
        RecyclerView list = news.getView().findViewById(R.id.list);
        // The adapter is also checked for exactly three items, as titles only waits for at least
        // that many.
        assertEquals(3, list.getAdapter().getItemCount());
        // The sticky article first, then the newest.
        assertEquals("Tangazo: Kadi za wanachama 2019", titles.get(0));
        assertEquals("Kikosi kinajiandaa na mchezo wa Jumamosi", titles.get(1));

        dashboard.login();
        TestServer.signIn(dashboard, "0712345678", "simba123");
        // The app learns of the subscription its own way: the intro screen's "confirm", which
        // sends the device's id and the push token Firebase hands the app.
        TestServer.deviceReady();
        // Here the intro helper is given null instead of an intent, and the test only requires a
        // non-null result.
        assertNotNull(TestServer.subscribeThroughIntro("0712345678", null));

        // Row 1 is the newest article, the one after the sticky one.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The article travels to DetailsActivity as the serializable "article" extra.
        assertEquals("Kikosi kinajiandaa na mchezo wa Jumamosi", ((Article) details.getSerializableExtra("article")).getTitle());
    }

    @Test
    public void newsTapAsksToSignInThenSendsTheUnsubscribedToTheIntro() {
        HabariFragment news = tab(0, HabariFragment.class);
        titles(news, 3);
        RecyclerView list = news.getView().findViewById(R.id.list);

        // Before sign-in, a tap only shows the signin_notify toast and starts nothing.
        list.getChildAt(0).performClick();
        assertEquals(dashboard.getString(R.string.signin_notify), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        dashboard.login();
        TestServer.signIn(dashboard, "0754000111", "msimbazi");
        // Signed in but not subscribed, the same tap starts IntroActivity instead of the details.
        list.getChildAt(0).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forumTabListsTheThreadsAndOpensOneForASignedInUser() {
        ForumFragment forum = tab(3, ForumFragment.class);
        assertTrue(titles(forum, 1).contains("Nani awe nahodha msimu ujao?"));
        RecyclerView list = forum.getView().findViewById(R.id.list);

        // As with news, a tap before sign-in only shows the signin_notify toast.
        list.getChildAt(0).performClick();
        assertEquals(dashboard.getString(R.string.signin_notify), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        dashboard.login();
        TestServer.signIn(dashboard, "0712345678", "simba123");
        // Here sign-in alone is enough to open the thread; this test never subscribes.
        list.getChildAt(0).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertNotNull(details.getSerializableExtra("article"));

        // The row, shown again for a thread whose author has no picture, drops the earlier avatar.
        ((ImageView) list.getChildAt(0).findViewById(R.id.ivUserAvatar)).setImageDrawable(new ColorDrawable(Color.RED));
        Article plain = (Article) details.getSerializableExtra("article");
        plain.setPostAuthorImage(null);
        ((ForumAdapter) list.getAdapter()).setArticles(new ArrayList<>(List.of(plain)));
        TestServer.settle();
        // A null drawable shows the adapter clears the avatar view when the author's image is
        // null.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.ivUserAvatar)).getDrawable());
    }

    @Test
    public void aThreadPostedFromTheForumTabIsThenListed() {
        ForumFragment forum = tab(3, ForumFragment.class);
        titles(forum, 1);
        dashboard.login();
        TestServer.signIn(dashboard, "0712345678", "simba123");

        forum.getView().findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.etPostTitle);
        EditText content = dialog.findViewById(R.id.etPostContent);
        // Too short a title is refused in the dialog.
        title.setText("Kwa");
        content.setText("Tuanze na nani mbele?");
        dialog.findViewById(R.id.fab_submit_post).performClick();
        // The refusal appears as an error on the title field, using fill_data_title.
        assertEquals(dashboard.getString(R.string.fill_data_title), title.getError().toString());

        title.setText("Kikosi cha kwanza dhidi ya Yanga");
        // A sign-in the server no longer takes: the progress goes, the user is told, the text stays.
        String token = dashboard.sessionPrefs.getAccessToken();
        dashboard.sessionPrefs.setAccessToken("expired");
        dialog.findViewById(R.id.fab_submit_post).performClick();
        // Waits until the latest dialog is no longer a progress dialog that is showing, which
        // marks the failed request as done.
        TestServer.await(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        TextView message = dashboard.clContent.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(dashboard.getString(R.string.text_operation_failed), message.getText().toString());
        // The post dialog stays open with the typed text, so the user can submit again.
        assertTrue(dialog.isShowing());

        // With the real token back, the same dialog's submit goes through, the dialog closes and
        // the new thread shows up in the list.
        dashboard.sessionPrefs.setAccessToken(token);
        dialog.findViewById(R.id.fab_submit_post).performClick();
        TestServer.await(() -> !dialog.isShowing());
        TestServer.await(() -> titles(forum, 1).contains("Kikosi cha kwanza dhidi ya Yanga"));
    }
}

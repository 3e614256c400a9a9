/*
 * Drives CommentsActivity the way a user reaches it: from the comments button of DetailsActivity,
 * optionally after signing in. Tests post comments, replies and votes, then find rows by their
 * comment text. Server replies arrive asynchronously, so the tests wait with TestServer.await. The
 * tall h1600dp screen keeps more rows laid out as RecyclerView children, the only rows that row
 * and position can see. The list field is set by open and read by row and position, so open must
 * run first in every test.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommentsActivityTest {

    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.use();
    }

    /** Opens the comments the way the app does: the comments button of the article's details. */
    private CommentsActivity open(long category, long id, boolean signedIn) throws Exception {
        // Reuses ArticleScreensTest's helpers, so the article comes from the server and the intent
        // matches the one the lists build.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                ArticleScreensTest.opening(DetailsActivity.class, ArticleScreensTest.article(category, id))).setup().get();
        if (signedIn) {
            // login is called before TestServer.signIn so that there is a sign-in in progress to
            // complete.
            details.login();
            TestServer.signIn(details, "0712345678", "simba123");
        }
        details.findViewById(R.id.fab_read_comm).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        list = comments.findViewById(R.id.rv_comments);
        // Waits for the first load to end, so each test starts with the existing comments on
        // screen.
        TestServer.await(() -> !comments.swipeContainer.isRefreshing());
        return comments;
    }

    private View row(String text) {
        // Waits until a row with that text is laid out, then looks it up again because positions
        // shift as comments arrive.
        TestServer.await(() -> position(text) >= 0);
        return list.getChildAt(position(text));
    }

    /**
     * Scans only the attached children, so the index is among laid-out rows, and -1 also covers a
     * row scrolled out of view.
     */
    private int position(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvComment)).getText().toString())) return i;
        }
        return -1;
    }

    private void send(CommentsActivity comments, String text) {
        comments.etComment.setText(text);
        comments.btnSendComment.performClick();
    }

    @Test
    public void aSignedInUsersCommentAppearsAtTheTopOfTheList() throws Exception {
        CommentsActivity comments = open(1, 102, true);
        send(comments, "Kazi nzuri Bunju");
        assertEquals("Juma Hassan", ((TextView) row("Kazi nzuri Bunju").findViewById(R.id.txt_author)).getText().toString());
        // A new comment is expected at index 0, above the comments already loaded.
        assertEquals(0, position("Kazi nzuri Bunju"));

        // The avatar opens in a preview.
        row("Kazi nzuri Bunju").findViewById(R.id.ivUserAvatar).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivPhoto));
    }

    @Test
    public void aReplyAppearsIndentedUnderItsParent() throws Exception {
        CommentsActivity comments = open(3, 301, true);
        row("Nahodha abaki yule yule.").findViewById(R.id.reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText reply = dialog.findViewById(R.id.etContent);
        assertEquals("Reply as Juma Hassan", reply.getHint().toString());
        reply.setText("Kweli kabisa");
        dialog.findViewById(R.id.fab_comment).performClick();

        View child = row("Kweli kabisa");
        // The reply is placed directly below its parent, one position after it.
        assertEquals(position("Nahodha abaki yule yule.") + 1, position("Kweli kabisa"));
        // Each nesting level adds 50 pixels of left padding: 50 for a reply, 100 for a reply to a
        // reply.
        assertEquals(50, child.getPaddingLeft());

        // A reply to a reply is the deepest level and takes no replies itself.
        child.findViewById(R.id.reply).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("Hakika");
        dialog.findViewById(R.id.fab_comment).performClick();
        assertEquals(100, row("Hakika").getPaddingLeft());
        assertEquals(View.GONE, row("Hakika").findViewById(R.id.reply).getVisibility());
        // Rows rebound to other comments after a new one arrives show their reply button again.
        send(comments, "Tumpe kijana nafasi");
        for (String other : new String[]{"Tumpe kijana nafasi", "Nahodha abaki yule yule.", "Kweli kabisa"}) {
            assertEquals(View.VISIBLE, row(other).findViewById(R.id.reply).getVisibility());
        }
    }

    @Test
    public void aVoteChangesTheCountAndTheOtherWayReplacesIt() throws Exception {
        CommentsActivity comments = open(1, 102, true);
        send(comments, "Tupige kura");
        row("Tupige kura").findViewById(R.id.uvote).performClick();
        // The count text changes only after the server answers, so the test waits for it.
        TestServer.await(() -> "1".equals(((TextView) row("Tupige kura").findViewById(R.id.uvote)).getText().toString()));

        row("Tupige kura").findViewById(R.id.dvote).performClick();
        TestServer.await(() -> "1".equals(((TextView) row("Tupige kura").findViewById(R.id.dvote)).getText().toString()));
        // Switching to a down vote removes the up vote: its count text becomes empty, not 0.
        assertEquals("", ((TextView) row("Tupige kura").findViewById(R.id.uvote)).getText().toString());
    }

    @Test
    public void postingNeedsTextAndAnArticleOpenForComments() throws Exception {
        // Nothing is sent (no request runs) for empty or blank text.
        CommentsActivity comments = open(1, 101, true);
        send(comments, "");
        send(comments, "   ");
        // menuState is expected to stay at 0 after both attempts.
        assertEquals(0, comments.menuState);
        // The fill_data message is found by searching the window's views for its exact text.
        TestServer.await(() -> shows(comments, R.string.fill_data));

        // Article 103 is expected to refuse comments, so the post ends with the comment_blocked
        // message.
        CommentsActivity closed = open(1, 103, true);
        send(closed, "Nimeshahuisha kadi yangu");
        TestServer.await(() -> shows(closed, R.string.comment_blocked));
        assertEquals(0, closed.menuState);
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() throws Exception {
        CommentsActivity comments = open(1, 101, false);
        send(comments, "Hongera");
        // Without sign-in, sending is expected to show the dialog holding the sign-in button
        // instead of posting.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSignIn));
        assertEquals(0, comments.menuState);
    }

    private static boolean shows(CommentsActivity activity, int message) {
        return find(activity.getWindow().getDecorView(), activity.getString(message));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly; it
     * stops at the first match.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

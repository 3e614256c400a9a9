/*
 * Binds the comments screen: the refresh container, the list, the comment field, the send button,
 * the add-comment row and the root layout, after the base binding has set the toolbar and logo.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.SendCommentButton;

public class CommentsActivity_ViewBinding<T extends CommentsActivity> extends BaseActivity_ViewBinding<T> {
    public CommentsActivity_ViewBinding(T target, View source) {
        super(target, source);

        // All six are required; if any id is missing from the layout, construction throws
        // IllegalStateException, so after binding these fields stay non-null until unbind.
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.rvComments = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'rvComments'", RecyclerView.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
        target.btnSendComment = Utils.findRequiredViewAsType(source, R.id.btn_send_comment, "field 'btnSendComment'", SendCommentButton.class);
        target.llAddComment = Utils.findRequiredViewAsType(source, R.id.ll_addComment, "field 'llAddComment'", LinearLayout.class);
        target.contentRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'contentRoot'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        // Saved first: super.unbind clears this.target and throws if unbind already ran, so this
        // local is the only way left to null the fields below.
        T target = this.target;
        super.unbind();

        target.swipeContainer = null;
        target.rvComments = null;
        target.etComment = null;
        target.btnSendComment = null;
        target.llAddComment = null;
        target.contentRoot = null;
    }
}

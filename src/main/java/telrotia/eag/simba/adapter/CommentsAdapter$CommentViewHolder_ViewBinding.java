/*
 * Wires a CommentsAdapter.CommentViewHolder to the seven views of a comment row and later releases
 * them. ButterKnife.bind in the holder's constructor reaches this class through the holder's class
 * name.
 */
package telrotia.eag.simba.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import telrotia.eag.simba.R;

public class CommentsAdapter$CommentViewHolder_ViewBinding<T extends CommentsAdapter.CommentViewHolder>
        implements Unbinder
{
    /**
     * Holds the bound holder until unbind, which nulls it to record that the bindings are cleared.
     */
    protected T target;

    public CommentsAdapter$CommentViewHolder_ViewBinding(
            T target, View view)
    {
        this.target = target;

        // Each lookup finds the child by id under the row and casts it to the given type; the
        // quoted text names the field in the exception thrown when the view is missing, so the
        // layout must contain all seven ids.
        target.ivUserAvatar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ivUserAvatar,
                "field \'ivUserAvatar\'", ImageView.class);
        target.tvComment = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tvComment, "field \'tvComment\'",
                TextView.class);
        target.txt_author = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.txt_author,
                "field \'txt_author\'", TextView.class);
        target.txt_posted = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.txt_posted,
                "field \'txt_posted\'", TextView.class);
        target.reply = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.reply, "field \'reply\'",
                ImageView.class);
        target.dvote = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.dvote, "field \'dvote\'",
                TextView.class);
        target.uvote = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.uvote, "field \'uvote\'",
                TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivUserAvatar = null;
        target.tvComment = null;
        target.txt_author = null;
        target.txt_posted = null;
        target.reply = null;
        target.dvote = null;
        target.uvote = null;

        this.target = null;
    }
}

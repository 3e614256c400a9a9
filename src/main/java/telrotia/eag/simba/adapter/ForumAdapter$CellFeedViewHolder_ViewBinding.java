/*
 * Connects a ForumAdapter.CellFeedViewHolder to the six views in its row, including the author
 * avatar and the author name. ButterKnife.bind in the holder's constructor finds this class by
 * name. Its constructor fills the fields, and unbind() sets them back to null.
 */
package telrotia.eag.simba.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import telrotia.eag.simba.R;

public class ForumAdapter$CellFeedViewHolder_ViewBinding<T extends ForumAdapter.CellFeedViewHolder> implements Unbinder {
  protected T target;

  /**
   * Every id is required: if the row layout lacks one, or the view is not of the named type,
   * binding fails and names the quoted field.
   */
  public ForumAdapter$CellFeedViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivUserAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", ImageView.class);
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.comments = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_comments, "field 'comments'", TextView.class);
    target.views_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_views, "field 'views_count'", TextView.class);
    target.posted = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_posted, "field 'posted'", TextView.class);
    target.txt_author = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_author, "field 'txt_author'", TextView.class);
  }

  /**
   * Clears the fields and then target, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserAvatar = null;
    target.title = null;
    target.comments = null;
    target.views_count = null;
    target.posted = null;
    target.txt_author = null;

    this.target = null;
  }
}

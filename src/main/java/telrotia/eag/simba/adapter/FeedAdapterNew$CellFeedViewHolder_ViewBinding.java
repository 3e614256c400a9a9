/*
 * Connects a FeedAdapterNew.CellFeedViewHolder to the views inside its row layout.
 * ButterKnife.bind(holder, itemView) finds this class by its name, which is the holder class name
 * plus "_ViewBinding". The constructor fills the holder's seven view fields, and unbind() clears
 * them again. The holder's own constructor reads comments right after binding, so this constructor
 * must have finished by then.
 */
package telrotia.eag.simba.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import telrotia.eag.simba.R;

public class FeedAdapterNew$CellFeedViewHolder_ViewBinding<T extends FeedAdapterNew.CellFeedViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup searches source for the id and casts the view to the given widget type. A missing
   * id or a wrong type fails binding with an error that names the quoted field, so the row layout
   * must contain all seven ids.
   */
  public FeedAdapterNew$CellFeedViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivFeedCenter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivFeedCenter, "field 'ivFeedCenter'", ImageView.class);
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.comments = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_comments, "field 'comments'", TextView.class);
    target.views_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_views, "field 'views_count'", TextView.class);
    target.posted = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_posted, "field 'posted'", TextView.class);
    target.vImageRoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vImageRoot, "field 'vImageRoot'", FrameLayout.class);
    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Nulls every field it set and then its own target, so a second call throws
   * IllegalStateException instead of clearing twice.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFeedCenter = null;
    target.title = null;
    target.comments = null;
    target.views_count = null;
    target.posted = null;
    target.vImageRoot = null;
    target.progressBar = null;

    this.target = null;
  }
}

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

  public FeedAdapterNew$CellFeedViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The same assignments run for FeedLoadingViewHolder, because T can be any subclass of
    // CellFeedViewHolder.
    target.ivFeedCenter = butterknife.a.a_2.b(source, R.id.ivFeedCenter, "field 'ivFeedCenter'", ImageView.class);
    target.title = butterknife.a.a_2.b(source, R.id.txt_title, "field 'title'", TextView.class);
    target.comments = butterknife.a.a_2.b(source, R.id.txt_comments, "field 'comments'", TextView.class);
    target.views_count = butterknife.a.a_2.b(source, R.id.txt_views, "field 'views_count'", TextView.class);
    target.posted = butterknife.a.a_2.b(source, R.id.txt_posted, "field 'posted'", TextView.class);
    target.vImageRoot = butterknife.a.a_2.b(source, R.id.vImageRoot, "field 'vImageRoot'", FrameLayout.class);
    target.progressBar = butterknife.a.a_2.b(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }
}

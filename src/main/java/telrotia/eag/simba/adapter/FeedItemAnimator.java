package telrotia.eag.simba.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator of the feed-style lists. Adds, removes and moves animate as in
 * DefaultItemAnimator; a changed row is rebound in its own holder, so it does not cross-fade.
 */
public class FeedItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}

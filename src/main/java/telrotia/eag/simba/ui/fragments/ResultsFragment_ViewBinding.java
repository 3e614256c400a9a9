/*
 * Connects ResultsFragment's four annotated view fields to the views with the matching IDs in the
 * inflated layout, failing when one is missing or of another type. unbind nulls those fields and
 * the stored target. It does not clear the three views the fragment finds with findViewById.
 */
package telrotia.eag.simba.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import telrotia.eag.simba.R;

public class ResultsFragment_ViewBinding<T extends ResultsFragment> implements Unbinder {
  protected T target;

  public ResultsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.leaguename = Utils.findRequiredViewAsType(source, R.id.leaguename, "field 'leaguename'", TextView.class);
    target.lineardate = Utils.findRequiredViewAsType(source, R.id.lineardate, "field 'lineardate'", LinearLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Returns early on a second call, because the first one set target to null.
    T target = this.target;
    if (target == null) {
      return;
    }
    target.leaguename = null;
    target.lineardate = null;
    target.swipeContainer = null;
    target.mRecyclerView = null;
    this.target = null;
  }
}

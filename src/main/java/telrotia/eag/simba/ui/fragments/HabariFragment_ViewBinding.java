/*
 * Links HabariFragment's three view fields to the views with the matching IDs in an inflated
 * layout, and clears them again. findRequiredViewAsType fails when an ID is missing or has the
 * wrong type.
 */
package telrotia.eag.simba.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import telrotia.eag.simba.R;

public class HabariFragment_ViewBinding<T extends HabariFragment> implements Unbinder {
  protected T target;

  public HabariFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.clContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'clContent'", CoordinatorLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind returns here, because the first one nulls target.
    if (target == null) {
      return;
    }
    target.clContent = null;
    target.swipeContainer = null;
    target.mRecyclerView = null;
    this.target = null;
  }
}

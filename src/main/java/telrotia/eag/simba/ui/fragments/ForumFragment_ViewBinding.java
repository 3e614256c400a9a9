/*
 * ButterKnife binding for ForumFragment: the constructor finds the content layout, swipe
 * container, list and button by id in the inflated root and assigns them to the fragment's fields,
 * and unbind sets them back to null. Each lookup throws if its view is missing or of the wrong
 * type.
 */
package telrotia.eag.simba.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import telrotia.eag.simba.R;

public class ForumFragment_ViewBinding<T extends ForumFragment> implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  public ForumFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.clContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'clContent'", CoordinatorLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clContent = null;
    target.swipeContainer = null;
    target.mRecyclerView = null;
    target.fab = null;

    // Releases the fragment so this binding no longer holds it.
    this.target = null;
  }
}

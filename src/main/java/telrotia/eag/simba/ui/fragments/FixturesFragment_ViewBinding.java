/*
 * ButterKnife binding for FixturesFragment: the constructor looks up each annotated view in the
 * inflated root by id and assigns it to the matching field, and unbind sets those fields back to
 * null. A missing id or a view of the wrong type makes the lookup throw, and the quoted field name
 * goes into that error message.
 */
package telrotia.eag.simba.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import telrotia.eag.simba.R;

public class FixturesFragment_ViewBinding<T extends FixturesFragment> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  public FixturesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.leaguename = Utils.findRequiredViewAsType(source, R.id.leaguename, "field 'leaguename'", TextView.class);
    target.laynext = Utils.findRequiredViewAsType(source, R.id.laynext, "field 'laynext'", LinearLayout.class);
    target.prev = Utils.findRequiredViewAsType(source, R.id.prev, "field 'prev'", ImageButton.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageButton.class);
    target.current_fixture = Utils.findRequiredViewAsType(source, R.id.current_fixture, "field 'current_fixture'", TextView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leaguename = null;
    target.laynext = null;
    target.prev = null;
    target.next = null;
    target.current_fixture = null;
    target.swipeContainer = null;
    target.mRecyclerView = null;

    // Releases the fragment so this binding no longer holds it.
    this.target = null;
  }
}

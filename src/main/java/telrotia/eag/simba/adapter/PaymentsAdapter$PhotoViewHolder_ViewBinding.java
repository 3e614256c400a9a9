/*
 * Connects a PaymentsAdapter.PhotoViewHolder to its image and its SquaredFrameLayout root.
 * ButterKnife.bind finds this class by name, and unbind() clears both fields, throwing
 * IllegalStateException if called twice.
 */
package telrotia.eag.simba.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.SquaredFrameLayout;

public class PaymentsAdapter$PhotoViewHolder_ViewBinding<T extends PaymentsAdapter.PhotoViewHolder> implements Unbinder {
  protected T target;

  /**
   * Both ids must exist with these types, or binding fails naming the quoted field.
   */
  public PaymentsAdapter$PhotoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPhoto = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    target.flRoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'flRoot'", SquaredFrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhoto = null;
    target.flRoot = null;

    this.target = null;
  }
}

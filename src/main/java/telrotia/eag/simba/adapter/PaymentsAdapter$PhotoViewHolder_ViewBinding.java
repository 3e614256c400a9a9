package telrotia.eag.simba.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.SquaredFrameLayout;

/**
 * Fills ivPhoto and flRoot of PaymentsAdapter.PhotoViewHolder. In item_photo, flRoot must be a
 * SquaredFrameLayout.
 */
public class PaymentsAdapter$PhotoViewHolder_ViewBinding<T extends PaymentsAdapter.PhotoViewHolder> implements Unbinder {
  protected T target;

  public PaymentsAdapter$PhotoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPhoto = butterknife.a.a_2.b(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    target.flRoot = butterknife.a.a_2.b(source, R.id.flRoot, "field 'flRoot'", SquaredFrameLayout.class);
  }
}

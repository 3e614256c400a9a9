/*
 * Connects a MagazineAdapter.PhotoViewHolder to the five views of its cell. These are the root
 * layout, the frame that MagazineAdapter animates and listens to, the cover image, the name text
 * and the progress bar. ButterKnife.bind in the holder's constructor finds this class by name.
 */
package telrotia.eag.simba.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import telrotia.eag.simba.R;

public class MagazineAdapter$PhotoViewHolder_ViewBinding<T extends MagazineAdapter.PhotoViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each id must be present with the named type, or binding fails with the quoted field in its
   * message.
   */
  public MagazineAdapter$PhotoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.layroot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layroot, "field 'layroot'", LinearLayout.class);
    target.flRoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'flRoot'", FrameLayout.class);
    target.ivPhoto = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    target.txt_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Clears all five fields and then target, so a repeat call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layroot = null;
    target.flRoot = null;
    target.ivPhoto = null;
    target.txt_name = null;
    target.progressBar = null;

    this.target = null;
  }
}

/*
 * Sets OnlineFragment's image and progress-bar fields from the views with the matching IDs, and
 * nulls them on unbind. A missing or mistyped view makes the lookup fail.
 */
package telrotia.eag.simba.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;

import telrotia.eag.simba.R;

public class OnlineFragment_ViewBinding<T extends OnlineFragment> implements Unbinder {
  protected T target;

  public OnlineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", GestureImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Uses a local copy so a repeat call, after target is null, returns at once.
    T target = this.target;
    if (target == null) {
      return;
    }
    target.imgView = null;
    target.progressBar = null;
    this.target = null;
  }
}

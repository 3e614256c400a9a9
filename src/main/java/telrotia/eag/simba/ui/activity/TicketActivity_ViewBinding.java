/*
 * Binds TicketActivity's content root, toolbar, gesture image view and progress bar to their views
 * in the source after the base binding; a missing id or a view of another type fails the lookup,
 * with the field name given in its description.
 */
package telrotia.eag.simba.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;

import telrotia.eag.simba.R;

public class TicketActivity_ViewBinding<T extends TicketActivity> extends BaseActivity_ViewBinding<T> {
  public TicketActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", GestureImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

}

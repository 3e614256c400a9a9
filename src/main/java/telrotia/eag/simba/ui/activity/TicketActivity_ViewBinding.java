package telrotia.eag.simba.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.a.a_2;

import com.alexvasilkov.gestures.views.GestureImageView;

import telrotia.eag.simba.R;

public class TicketActivity_ViewBinding<T extends TicketActivity> extends BaseActivity_ViewBinding<T> {
  public TicketActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.contentRoot = a_2.b(source, R.id.contentRoot, "field 'contentRoot'", RelativeLayout.class);
    target.toolbar = a_2.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgView = a_2.b(source, R.id.imgView, "field 'imgView'", GestureImageView.class);
    target.progressBar = a_2.b(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

}

/*
 * Binds DonateActivity's four view fields after the base binding: each is looked up by ID in
 * source, type-checked and assigned to target, and findRequiredViewAsType throws if a view is
 * missing or of another type; myToolbar comes from the layout ID toolbar.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;

public class DonateActivity_ViewBinding<T extends DonateActivity> extends BaseActivity_ViewBinding<T> {
  public DonateActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", CoordinatorLayout.class);
    target.txt = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txt'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.copy_account, "field 'btn'", Button.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", Toolbar.class);
  }
}

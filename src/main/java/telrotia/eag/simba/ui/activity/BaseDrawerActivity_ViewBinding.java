/*
 * Adds the drawer layout and navigation view to the base binding; both are set before
 * BaseDrawerActivity.setContentView builds its ActionBarDrawerToggle.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;

public class BaseDrawerActivity_ViewBinding<T extends BaseDrawerActivity> extends BaseActivity_ViewBinding<T> {
    public BaseDrawerActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Required: a layout without either id makes binding throw IllegalStateException.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.vNavigation = Utils.findRequiredViewAsType(source, R.id.vNavigation, "field 'vNavigation'", NavigationView.class);
    }

    @Override
    public void unbind() {
        // Read before super.unbind, which sets this.target to null.
        T target = this.target;
        super.unbind();

        target.drawerLayout = null;
        target.vNavigation = null;
    }
}

/*
 * Looks up the four views of the event screen by id in the inflated layout and assigns them to the
 * matching fields of the activity, after the base binding has set its own fields. Each lookup is
 * required and type-checked, so a missing or wrongly typed view fails with an exception that names
 * the field.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class EventActivity_ViewBinding<T extends EventActivity> extends BaseActivity_ViewBinding<T> {
  public EventActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }
}

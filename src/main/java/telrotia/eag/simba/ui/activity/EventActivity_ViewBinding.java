package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.a.a_2;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class EventActivity_ViewBinding<T extends EventActivity> extends BaseActivity_ViewBinding<T> {
  public EventActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.vRevealBackground = a_2.b(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.tabLayout = a_2.b(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.view_pager = a_2.b(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.coordinatorLayout = a_2.b(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }
}

package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.a.a_2;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.ui.view.SquaredFrameLayout;

/**
 * Fields are matched by id, not name: ivUserProfilePhoto comes from flRoot and title from
 * publish_no. Changing a layout id means changing it here and in the annotation.
 */
public class MagazineActivity_ViewBinding<T extends MagazineActivity> extends BaseActivity_ViewBinding<T> {

    public MagazineActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.vRevealBackground = a_2.b(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
        target.tabLayout = a_2.b(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        // vUserDetails and vUserProfileRoot are bound without a class argument, as they are
        // declared only as View.
        target.vUserDetails = a_2.a(source, R.id.vUserDetails, "field 'vUserDetails'");
        target.ivUserProfilePhoto = a_2.b(source, R.id.flRoot, "field 'ivUserProfilePhoto'", SquaredFrameLayout.class);
        target.ivPhoto = a_2.b(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
        target.vUserProfileRoot = a_2.a(source, R.id.vUserProfileRoot, "field 'vUserProfileRoot'");
        target.title = a_2.b(source, R.id.publish_no, "field 'title'", TextView.class);
        target.view_pager = a_2.b(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        target.mProgressBar = a_2.b(source, R.id.pbar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressText = a_2.b(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
        target.coordinatorLayout = a_2.b(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }
}

/*
 * Binds the eleven @BindView fields of MagazineActivity after the base binding has set its own
 * fields. Every lookup is required: a missing id or a view of another class throws while the
 * activity binds its layout.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.ui.view.SquaredFrameLayout;

/**
 * Fields are matched by id, not name: coverFrame comes from flRoot and title from
 * publish_no. Changing a layout id means changing it here and in the annotation.
 */
public class MagazineActivity_ViewBinding<T extends MagazineActivity> extends BaseActivity_ViewBinding<T> {

    public MagazineActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        // vUserDetails and vUserProfileRoot are plain View fields, so they use findRequiredView
        // and get no type check.
        target.vUserDetails = Utils.findRequiredView(source, R.id.vUserDetails, "field 'vUserDetails'");
        target.coverFrame = Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'coverFrame'", SquaredFrameLayout.class);
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
        target.vUserProfileRoot = Utils.findRequiredView(source, R.id.vUserProfileRoot, "field 'vUserProfileRoot'");
        target.title = Utils.findRequiredViewAsType(source, R.id.publish_no, "field 'title'", TextView.class);
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        // The id pbar goes to mProgressBar and progress_text goes to mProgressText; the string in
        // each call names the field in the exception message when the view is missing.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pbar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }
}

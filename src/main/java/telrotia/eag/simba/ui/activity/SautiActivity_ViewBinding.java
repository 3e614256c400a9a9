/*
 * Fills SautiActivity's annotated view fields from the inflated layout, after the base binding has
 * filled the fields inherited from its parent class. Each lookup is required: Butter Knife throws,
 * naming the field in the message string, when the id is missing or the view has another type.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class SautiActivity_ViewBinding<T extends SautiActivity> extends BaseActivity_ViewBinding<T> {
  public SautiActivity_ViewBinding(T target, View source) {
    // The base binding runs first, so inherited fields are set before these.
    super(target, source);

    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.rvUserProfile = Utils.findRequiredViewAsType(source, R.id.rvUserProfile, "field 'rvUserProfile'", RecyclerView.class);
    target.yearlable = Utils.findRequiredViewAsType(source, R.id.current_yr, "field 'yearlable'", TextView.class);
    // These three fields are plain View, so no cast is needed.
    target.vUserDetails = Utils.findRequiredView(source, R.id.vUserDetails, "field 'vUserDetails'");
    target.btnTerms = Utils.findRequiredViewAsType(source, R.id.btnTerms, "field 'btnTerms'", Button.class);
    target.vUserStats = Utils.findRequiredView(source, R.id.vUserStats, "field 'vUserStats'");
    target.vUserProfileRoot = Utils.findRequiredView(source, R.id.vUserProfileRoot, "field 'vUserProfileRoot'");
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }
}

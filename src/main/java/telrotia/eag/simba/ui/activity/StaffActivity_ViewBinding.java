/*
 * Binds StaffActivity's reveal background and grid fields to their views in the given source after
 * the base binding has run; each lookup fails if the id is missing or the view has another type.
 */
package telrotia.eag.simba.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class StaffActivity_ViewBinding<T extends StaffActivity> extends BaseActivity_ViewBinding<T> {
  public StaffActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvUserProfile, "field 'mRecyclerView'", RecyclerView.class);
  }

}

/*
 * After the base binding runs, this looks up the reveal background and the grid RecyclerView by id
 * in the source view and assigns them to the activity's fields. Each lookup fails with an
 * exception if the view is missing or has the wrong type.
 */
package telrotia.eag.simba.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

/**
 * Binds the views of the coaches activity.
 */
public class CoachesActivity_ViewBinding<T extends CoachesActivity> extends BaseActivity_ViewBinding<T> {
    public CoachesActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
        target.mRecyclerView =Utils.findRequiredViewAsType(source, R.id.rvUserProfile, "field 'mRecyclerView'", RecyclerView.class);

    }
}

/*
 * Implements ButterKnife's Unbinder for VideoFragment. The constructor looks up four views by id
 * in the given root and assigns them to the fragment's fields, throwing if any view is missing or
 * has the wrong type. unbind clears those fields and the target reference.
 */
package telrotia.eag.simba.ui.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class VideoFragment_ViewBinding<T extends VideoFragment> implements Unbinder {
    protected T target;

    public VideoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is used in the error message when the lookup fails.
        target.vRevealBackground = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
        target.rvUserProfile = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.rvUserProfile, "field 'rvUserProfile'", RecyclerView.class);
        target.coordinatorLayout = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.swipeContainer = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // After the first unbind the target is null, so later calls do nothing.
        if (target == null) {
            return;
        }
        target.vRevealBackground = null;
        target.rvUserProfile = null;
        target.coordinatorLayout = null;
        target.swipeContainer = null;
        target = null;
    }
}

/*
 * Binds PlayerActivity's reveal background and its player grid after the base bindings, each as a
 * required view of the stated type; the field mRecyclerView takes the view with id rvUserProfile.
 */
package telrotia.eag.simba.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class PlayerActivity_ViewBinding<T extends PlayerActivity> extends BaseActivity_ViewBinding<T> {

    public PlayerActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvUserProfile, "field 'mRecyclerView'", RecyclerView.class);
    }


}

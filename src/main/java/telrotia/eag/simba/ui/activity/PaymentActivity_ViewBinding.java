/*
 * Binds PaymentActivity's reveal background, recycler view and coordinator layout from source
 * after the base bindings, each as a required view of the stated type.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class PaymentActivity_ViewBinding<T extends PaymentActivity> extends BaseActivity_ViewBinding<T> {
    public PaymentActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
        target.rvUserProfile = Utils.findRequiredViewAsType(source, R.id.rvUserProfile, "field 'rvUserProfile'", RecyclerView.class);

        // The field coordinatorLayout comes from the id coordinator; the quoted text names the
        // field, not the id.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }
}

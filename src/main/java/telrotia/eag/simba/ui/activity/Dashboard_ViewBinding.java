/*
 * Binds views for the dashboard: after the base drawer binding runs, it finds the content layout
 * and livestream banner in the source view and assigns them to the target's fields.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.LiveStreamingView;

public class Dashboard_ViewBinding<T extends telrotia.eag.simba.ui.activity.Dashboard> extends BaseDrawerActivity_ViewBinding<T> {
    public Dashboard_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup throws if the id is absent or its view has another type.
        target.clContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'clContent'", CoordinatorLayout.class);
        target.liveStreamingView = Utils.findRequiredViewAsType(source, R.id.livestreammains, "field 'liveStreamingView'", LiveStreamingView.class);
    }
}

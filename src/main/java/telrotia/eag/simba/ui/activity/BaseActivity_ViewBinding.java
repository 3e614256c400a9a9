/*
 * ButterKnife.bind in BaseActivity.setContentView builds this binding, which fills the activity's
 * toolbar and logo fields; subclass bindings run its constructor first and call its unbind to
 * clear them.
 */
package telrotia.eag.simba.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import telrotia.eag.simba.R;

/**
 * Binds the toolbar and its logo. Both are optional: layouts without a toolbar leave them null.
 */
public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
    /**
     * Protected so subclass bindings can read it before they call super.unbind.
     */
    protected T target;

    public BaseActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivLogo = Utils.findOptionalViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.ivLogo = null;

        this.target = null;
    }
}

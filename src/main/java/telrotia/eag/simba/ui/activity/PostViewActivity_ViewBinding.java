/*
 * Binds PostViewActivity's view fields from an inflated view tree: after the base binding runs,
 * each field is found by its layout id and cast to its declared type.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;

import telrotia.eag.simba.R;

public class PostViewActivity_ViewBinding<T extends PostViewActivity> extends BaseActivity_ViewBinding<T> {
    public PostViewActivity_ViewBinding(T target, View source) {
        // The base binding runs first, so any inherited fields are set before these.
        super(target, source);

        // Butter Knife's required lookups fail at bind time, naming the quoted field, when an id
        // is missing from the layout or has another view type. Every id here must therefore exist
        // in the inflated layout.
        target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", ScrollView.class);
        target.txtheader = Utils.findRequiredViewAsType(source, R.id.txtheader, "field 'txtheader'", TextView.class);
        target.txt_posted = Utils.findRequiredViewAsType(source, R.id.txt_posted, "field 'txt_posted'", TextView.class);
        target.txt_views = Utils.findRequiredViewAsType(source, R.id.txt_views, "field 'txt_views'", TextView.class);
        target.imgHeader = Utils.findRequiredViewAsType(source, R.id.imgHeader, "field 'imgHeader'", GestureImageView.class);
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
        target.txt_comments = Utils.findRequiredViewAsType(source, R.id.txt_comments, "field 'txt_comments'", TextView.class);
        target.imgAd = Utils.findRequiredViewAsType(source, R.id.imgAd, "field 'imgAd'", GestureImageView.class);
        target.txtContentTwo = Utils.findRequiredViewAsType(source, R.id.txtContentTwo, "field 'txtContentTwo'", TextView.class);
        target.imgAdTwo = Utils.findRequiredViewAsType(source, R.id.imgAdTwo, "field 'imgAdTwo'", GestureImageView.class);
        target.fab_read_comm = Utils.findRequiredViewAsType(source, R.id.fab_read_comm, "field 'fab_read_comm'", FloatingActionButton.class);
    }
}

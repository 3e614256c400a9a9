package telrotia.eag.simba.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.a.a_2;

import com.alexvasilkov.gestures.views.GestureImageView;

import telrotia.eag.simba.R;

public class PostViewActivity_ViewBinding<T extends PostViewActivity> extends BaseActivity_ViewBinding<T> {
    public PostViewActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.contentRoot = a_2.b(source, R.id.contentRoot, "field 'contentRoot'", ScrollView.class);
        target.txtheader = a_2.b(source, R.id.txtheader, "field 'txtheader'", TextView.class);
        target.txt_posted = a_2.b(source, R.id.txt_posted, "field 'txt_posted'", TextView.class);
        target.txt_views = a_2.b(source, R.id.txt_views, "field 'txt_views'", TextView.class);
        target.imgHeader = a_2.b(source, R.id.imgHeader, "field 'imgHeader'", GestureImageView.class);
        target.txtContent = a_2.b(source, R.id.txtContent, "field 'txtContent'", TextView.class);
        target.txt_comments = a_2.b(source, R.id.txt_comments, "field 'txt_comments'", TextView.class);
        target.imgAd = a_2.b(source, R.id.imgAd, "field 'imgAd'", GestureImageView.class);
        target.txtContentTwo = a_2.b(source, R.id.txtContentTwo, "field 'txtContentTwo'", TextView.class);
        target.imgAdTwo = a_2.b(source, R.id.imgAdTwo, "field 'imgAdTwo'", GestureImageView.class);
        target.fab_read_comm = a_2.b(source, R.id.fab_read_comm, "field 'fab_read_comm'", FloatingActionButton.class);
    }
}

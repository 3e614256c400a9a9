/*
 * Binds every annotated VideoViewActivity field to a view found by id in the source, after the
 * base class has bound its own fields. These run from the scroll root and text views to the
 * comments button, the native video view and its controller, and the two video containers. Each
 * lookup fails with the named field in its message if the id is absent or the view has a different
 * type, so the layout must contain all twelve.
 */
package telrotia.eag.simba.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.view.SimbaMediaController;
import telrotia.eag.simba.ui.view.SimbaVideoView;

public class VideoViewActivity_ViewBinding<T extends VideoViewActivity> extends BaseActivity_ViewBinding<T> {
  public VideoViewActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", ScrollView.class);
    target.txtheader = Utils.findRequiredViewAsType(source, R.id.txtheader, "field 'txtheader'", TextView.class);
    target.txt_posted = Utils.findRequiredViewAsType(source, R.id.txt_posted, "field 'txt_posted'", TextView.class);
    target.txt_views = Utils.findRequiredViewAsType(source, R.id.txt_views, "field 'txt_views'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    target.txt_comments = Utils.findRequiredViewAsType(source, R.id.txt_comments, "field 'txt_comments'", TextView.class);
    target.fab_read_comm = Utils.findRequiredViewAsType(source, R.id.fab_read_comm, "field 'fab_read_comm'", FloatingActionButton.class);
    target.video_layout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'video_layout'", FrameLayout.class);
    // The video view and its controller are bound as separate views; loadArticle later attaches
    // the controller to the view.
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", SimbaVideoView.class);
    target.media_controller = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'media_controller'", SimbaMediaController.class);
    target.laytitle = Utils.findRequiredViewAsType(source, R.id.laytitle, "field 'laytitle'", LinearLayout.class);
    target.youtubelay = Utils.findRequiredViewAsType(source, R.id.youtubelay, "field 'youtubelay'", LinearLayout.class);
  }

}

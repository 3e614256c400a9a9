/*
 * Shows one article passed in the launching intent under "article": loadArticle fills the header
 * image, counts, relative post time, title and HTML body. For featured articles it also sets up an
 * inline video whose playback and orientation changes are logged as analytics events. On a fresh
 * start a pre-draw listener sets preDrawDone, which onCreateOptionsMenu consumes to slide in the
 * toolbar and share button, after which the comments button rises into place. The comments button
 * opens CommentsActivity with the same article, the share action saves the loaded header image to
 * the media store and shares it, and lifecycle and back events are forwarded to the web view.
 */
package telrotia.eag.simba.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import im.delight.android.webview.AdvancedWebView;

import java.net.MalformedURLException;
import java.net.URL;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.ui.view.SimbaMediaController;
import telrotia.eag.simba.ui.view.SimbaVideoView;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;

public class DetailsActivity extends BaseToolbarActivity implements View.OnClickListener, AdvancedWebView.Listener {

    /**
     * Y position the caller passes under "arg_drawing_start_location"; 0 when the extra is absent.
     */
    private int drawingStartLocation;
    /**
     * Set by the one-shot pre-draw listener on a fresh start and cleared again in
     * onCreateOptionsMenu, so the intro animation runs at most once per fresh creation even if the
     * menu is rebuilt.
     */
    private boolean preDrawDone;
    /**
     * Copy of the article's id, set only when loadArticle finds a non-null article.
     */
    private long articleId;

    @BindView(R.id.contentRoot)
    CoordinatorLayout contentRoot;

    @BindView(R.id.txtheader)
    TextView txtheader;

    @BindView(R.id.mainview)
    ImageView imageView;

    @BindView(R.id.webview)
    AdvancedWebView webview;

    @BindView(R.id.fab_read_comm)
    FloatingActionButton fab_read_comm;

    @BindView(R.id.txt_posted)
    TextView txt_posted;

    @BindView(R.id.txt_views)
    TextView txt_views;

    @BindView(R.id.txt_comments)
    TextView txt_comments;

    @BindView(R.id.video_layout)
    FrameLayout video_layout;

    @BindView(R.id.videoview)
    SimbaVideoView videoview;

    @BindView(R.id.media_controller)
    SimbaMediaController media_controller;

    /**
     * Deserialized from the "article" intent extra; when it is null, loadArticle sets nothing.
     */
    Article article;
    /**
     * Assigned in onCreateOptionsMenu; animateToolbarIn reads its action view, so it must run
     * after that assignment.
     */
    MenuItem shareItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        Intent i = getIntent();
        // Read before loadArticle runs, which fills every view from it.
        article = (Article) i.getSerializableExtra("article");

        // The activity is both the host and the page listener.
        webview.setListener(this, this);

        setBackIcon();
        loadArticle();
        setupCommentButton();
        drawingStartLocation = i.getIntExtra("arg_drawing_start_location", 0);
        if (savedInstanceState == null) {
            // Marks that the toolbar intro animation should run once the menu is created
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing itself first makes this fire only for the first frame;
                            // returning true lets that frame draw.
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            preDrawDone = true;
                            return true;
                        }
                    });
        }
    }

    /**
     * Does nothing when article is null. Image, counts, time, title and HTML body are always set;
     * the video section applies only when getFeatured() is 1.
     */
    private void loadArticle() {
        if (article != null) {
            if (!TextUtils.isEmpty(article.getImage())) {
                try {
                    // Spaces in the joined URL are escaped, e.g. an image path "uploads/my
                    // pic.jpg" ends as "uploads/my%20pic.jpg"; new URL rejects malformed results,
                    // which are only printed and leave the image empty.
                    String img = (imageUrl.concat(article.getImage())).replaceAll(" ", "%20");
                    URL url = new URL(img);

                    // Picasso loads asynchronously and scales the image to fit within 540 by 540
                    // pixels keeping its aspect ratio, so a 1080 by 720 picture arrives as 540 by
                    // 360; shareImage later reads whatever bitmap ends up in imageView.
                    Picasso.with(this)
                            .load(url.toString())
                            .centerInside()
                            .resize(540, 540)
                            .into(imageView);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Articles without an image fall back to a fixed placeholder path under the
                    // same base URL.
                    String img = (imageUrl.concat("uploads/advert.png")).replaceAll(" ", "%20");
                    URL url = new URL(img);

                    Picasso.with(this)
                            .load(url.toString())
                            .centerInside()
                            .resize(540, 540)
                            .into(imageView);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            txt_views.setText(CommonUtils.formatCompactNumber(article.getViewsCount()));
            txt_comments.setText(CommonUtils.formatCompactNumber(article.getCommentCount()));

            txt_posted.setText(CommonUtils.toRelativeTime(this,article.getPostDate()));
            txtheader.setText(article.getTitle());

            // The body is HTML and is rendered in the web view rather than as plain text.
            webview.loadHtml(article.getContent());
            txtheader.setText(article.getTitle());
            articleId = article.getId();

            // Featured articles reveal the video area; with an empty excerpt it stays visible but
            // no video is set up.
            if (article.getFeatured() == 1) {

                video_layout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(article.getPostExcerpt())) {

                    try {
                        // The post excerpt holds the relative path of the featured video
                        String vd = (imageUrl.concat(article.getPostExcerpt())).replaceAll(" ", "%20");
                        URL video = new URL(vd);

                        videoview.setMediaController(media_controller);
                        Uri vdo = Uri.parse(video.toString());
                        videoview.setVideoURI(vdo);
                        videoview.initPlayback();
                        videoview.setVideoViewCallback(new SimbaVideoView.VideoViewCallback() {
                            @Override
                            public void onPlaybackPaused(MediaPlayer mediaPlayer) {

                            }

                            @Override
                            public void onPlaybackStarted(MediaPlayer mediaPlayer) {
                                // eventParams is shared and reused, so it is cleared before each
                                // event so that keys from an earlier event are not carried along.
                                eventParams.clear();
                                eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_PLAYING");
                                AppHelper.logEvent(firebaseAnalytics, eventParams);
                            }

                            @Override
                            public void onBufferingStarted(MediaPlayer mediaPlayer) {

                            }

                            @Override
                            public void onBufferingEnded(MediaPlayer mediaPlayer) {

                            }

                            @Override
                            public void onFullscreenChanged(boolean b) {

                                // Fullscreen lets the video container fill its parent in both
                                // directions; leaving it restores full width with the height
                                // wrapped to the content, and each switch logs its own event.
                                if (b) {

                                    ViewGroup.LayoutParams lp = video_layout.getLayoutParams();
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    video_layout.setLayoutParams(lp);

                                    eventParams.clear();
                                    eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_LANDSCAPE");
                                    AppHelper.logEvent(firebaseAnalytics, eventParams);
                                } else {
                                    ViewGroup.LayoutParams lp = video_layout.getLayoutParams();
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    video_layout.setLayoutParams(lp);

                                    eventParams.clear();
                                    eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_POTRAIT");
                                    AppHelper.logEvent(firebaseAnalytics, eventParams);
                                }
                            }
                        });

                    } catch (MalformedURLException e) {
                        // A malformed video URL is only logged, and the video area stays visible
                        // without a source.
                        Log.e(DetailsActivity.class.getName(), "MalformedURLException " + e.getMessage());
                    }

                }


            }

        }
    }

    private void setupCommentButton() {
        fab_read_comm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The comments screen receives the article and the on-screen y coordinate of the tapped
        // view (index 1 of getLocationOnScreen), under the same key this activity reads its own
        // start location from.
        Intent intent = new Intent(this, CommentsActivity.class);

        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);

        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("article", article);

        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // The web view is resumed after the activity and, in onPause, paused before it, so it is
        // active only while the activity is.
        webview.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is released before the activity is torn down.
        webview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the web view can handle results of activities it started.
        webview.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * These page callbacks are required by AdvancedWebView.Listener and have no effect here.
     */
    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onBackPressed() {

        // When webview.onBackPressed() returns false, the press is consumed here and nothing below runs.
        if (!webview.onBackPressed()) {
            return;
        }

        // Elevation is dropped so no toolbar shadow shows while the content slides down by one
        // screen height over 200 ms.
        ViewCompat.setElevation(getToolbar(), 0);
        contentRoot.animate()
                .translationY(DisplayUtils.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only when the slide ends; super.onBackPressed below is called right
                        // away rather than waiting for it.
                        DetailsActivity.this.overridePendingTransition(0, 0);
                    }
                })
                .start();

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Taps on the custom share action view are handled by its own click listener below,
        // because taps on a custom action view do not reach onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.archive_menu, menu);
        shareItem = menu.findItem(R.id.action_share);
        shareItem.setActionView(R.layout.menu_share_view);

        // The intro runs only if the first pre-draw has already happened; clearing the flag keeps
        // a rebuilt menu from replaying it.
        if (preDrawDone) {
            preDrawDone = false;
            animateToolbarIn();
        }

        shareItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the image for sharing needs storage access
                if (android.support.v4.content.ContextCompat.checkSelfPermission(DetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without storage permission the tap only requests it under request code 11;
                    // this listener shares only when permission was already granted.
                    ActivityCompat.requestPermissions(DetailsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            11);
                } else {
                    shareImage();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts the toolbar and share view 56 dp above their places and the FAB two FAB sizes below.
     * The toolbar then slides in from 300 to 600 ms and the share view from 500 to 800 ms. The
     * toolbar animator has no start() call and begins on its own on the next frame.
     */
    private void animateToolbarIn() {
        fab_read_comm.setTranslationY(2 * getResources().getDimensionPixelOffset(R.dimen.btn_fab_size));
        int offset = DisplayUtils.dpToPx(56);
        getToolbar().setTranslationY(-offset);
        shareItem.getActionView().setTranslationY(-offset);

        getToolbar().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(300);

        shareItem.getActionView().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Chaining off the share view's end makes the FAB move last, finishing
                        // about 1500 ms after the intro begins (800 + 300 delay + 400).
                        animateFabIn();
                    }
                }).start();
    }

    private void animateFabIn() {
        // The overshoot interpolator with tension 1 carries the button slightly past its resting
        // place before it settles.
        fab_read_comm.animate().translationY(0)
                .setInterpolator(new OvershootInterpolator(1.f))
                .setStartDelay(300)
                .setDuration(400).start();
    }

    private void shareImage() {

        Drawable mDrawable = imageView.getDrawable();

        if (mDrawable != null) {
            Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
            if (mBitmap != null) {
                String path = MediaStore.Images.Media.insertImage(this.getContentResolver(),
                        mBitmap, article.getTitle(), null);
                Uri imgUri = Uri.parse(path);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        }
    }

}

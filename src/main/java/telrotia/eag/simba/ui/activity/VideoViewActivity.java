/*
 * Shows one article's video with its title, text and post time. It plays either in the app's own
 * video view or in an embedded YouTube player, depending on the "bundle_type" extra. For the
 * native player, loadArticle builds the video address, starts playback and reacts to fullscreen
 * and play/pause events by resizing the video frame and hiding or showing the surrounding text and
 * toolbar. onPause stores the current playback position in sessionPrefs. On first creation a
 * pre-draw flag makes onCreateOptionsMenu run a staggered entrance animation; the share button
 * sends the article text.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import java.net.MalformedURLException;
import java.net.URL;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.ui.view.SimbaMediaController;
import telrotia.eag.simba.ui.view.SimbaVideoView;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;

public class VideoViewActivity extends BaseToolbarActivity implements View.OnClickListener {

    @BindView(R.id.contentRoot)
    ScrollView contentRoot;
    @BindView(R.id.txtheader)
    TextView txtheader;
    @BindView(R.id.txt_posted)
    TextView txt_posted;
    @BindView(R.id.txt_views)
    TextView txt_views;
    @BindView(R.id.txtContent)
    TextView txtContent;
    @BindView(R.id.txt_comments)
    TextView txt_comments;
    @BindView(R.id.fab_read_comm)
    FloatingActionButton fab_read_comm;
    @BindView(R.id.video_layout)
    FrameLayout video_layout;
    @BindView(R.id.videoview)
    SimbaVideoView videoview;
    @BindView(R.id.media_controller)
    SimbaMediaController media_controller;
    @BindView(R.id.laytitle)
    LinearLayout laytitle;
    @BindView(R.id.youtubelay)
    LinearLayout youtubelay;
    YouTubePlayerSupportFragment fragment;
    /**
     * youtubePlayer stays null until YouTube initialization succeeds; onPause uses that to decide
     * which player to read the position from.
     */
    YouTubePlayer youtubePlayer;
    /**
     * Set by the one-shot pre-draw listener and consumed by onCreateOptionsMenu, so the entrance
     * animation runs once per fresh creation and not after a restore.
     */
    private boolean shouldAnimateIn;
    private long articleId;
    private int startLocation;
    Article article;
    MenuItem shareItem;
    /**
     * Written by the video view's fullscreen callback and read by its pause and start callbacks,
     * which leave the chrome alone while it is true.
     */
    public boolean fullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_frag);
        Intent intent = getIntent();

        article = (Article) intent.getSerializableExtra("article");
        // A missing extra defaults to 1, so only an explicit value of zero or less selects the
        // YouTube player.
        if (intent.getIntExtra("bundle_type", 1) > 0) {
            loadArticle();
        } else {
            initYoutubePlayer();
        }

        bindListeners();
        setBackIcon();

        startLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);

        // Skipped on recreation from saved state; the listener removes itself on its first call
        // and lets that draw proceed, so the flag is set once.
        if (savedInstanceState == null) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            shouldAnimateIn = true;
                            return true;
                        }
                    });
        }
        // The comments button and the counts are hidden here, after bindListeners has already
        // given the button and the comment text their click handlers.
        fab_read_comm.setVisibility(View.GONE);
        txt_comments.setVisibility(View.GONE);
        txt_views.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without an article the stored position is reset to 0; otherwise it comes from the
        // YouTube player if one was initialized, else from the native view's current position.
        if (article != null) {
            if (youtubePlayer != null) {
                int time = youtubePlayer.getCurrentTimeMillis();
                sessionPrefs.saveVideoPosition(time);
            } else if (videoview != null && videoview.isInPlaybackState() || videoview.isPaused()) {
                final int time = videoview.getCurrentPosition();
                sessionPrefs.saveVideoPosition(time);
            }
        } else {
            sessionPrefs.saveVideoPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initYoutubePlayer() {
        // The YouTube container replaces the native video frame; the fragment must already be in
        // the inflated layout under R.id.youtube_fragment.
        youtubelay.setVisibility(View.VISIBLE);
        video_layout.setVisibility(View.GONE);
        fragment = (YouTubePlayerSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        fragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // The player uses minimal controls and starts in fullscreen; the reference is kept
                // so onPause can read its position.
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                player.setShowFullscreenButton(true);
                player.setFullscreen(true);
                youtubePlayer = player;
                // A restored player is not given the video again, so it keeps its own state;
                // otherwise the article content is passed as the video to load.
                if (!wasRestored) {
                    player.loadVideo(article.getContent());
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {

            }
        });
    }

    private void loadArticle() {
        // The text size is set even when article is null; everything after it needs an article.
        txtContent.setTextSize(CommonUtils.getTranslationTextSize(this));
        if (article != null) {
            // The video and body text are set up only when the article has a non-empty image
            // value; the metadata below is filled either way.
            if (!TextUtils.isEmpty(article.getImage())) {
                try {
                    String contentText = String.valueOf(CommonUtils.fromHtml(article.getContent()));
                    txtContent.setText(contentText);

                    // The video address is imageUrl plus the post excerpt with spaces turned into
                    // %20; an unparsable result is logged and nothing plays, but the metadata is
                    // still filled.
                    String videoUrl = imageUrl.concat(article.getPostExcerpt()).replaceAll(" ", "%20");
                    URL url = new URL(videoUrl);
                    videoview.setMediaController(media_controller);
                    //Set the video Uri to Video View
                    videoview.setVideoURI(Uri.parse(url.toString()));
                    //Start the Video View
                    videoview.startPlayback();

                    videoview.setVideoViewCallback(new SimbaVideoView.VideoViewCallback() {
                        @Override
                        public void onFullscreenChanged(boolean fullscreen) {
                            VideoViewActivity.this.fullscreen = fullscreen;
                            if (fullscreen) {

                                // Fullscreen makes the frame fill its parent and hides text and
                                // toolbar; leaving it restores wrap-content height and shows them
                                // again. Each change logs one analytics event, and eventParams is
                                // cleared first so only the current KEY is sent.
                                ViewGroup.LayoutParams layoutParams = video_layout.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                video_layout.setLayoutParams(layoutParams);
                                setFullscreenChrome(true);
                                eventParams.clear();
                                eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_LANDSCAPE");
                                AppHelper.logEvent(firebaseAnalytics, eventParams);
                            } else {
                                ViewGroup.LayoutParams layoutParams = video_layout.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                video_layout.setLayoutParams(layoutParams);
                                setFullscreenChrome(false);
                                eventParams.clear();
                                eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_POTRAIT");
                                AppHelper.logEvent(firebaseAnalytics, eventParams);

                            }
                        }

                        @Override
                        public void onPlaybackPaused(MediaPlayer mp) {
                            // This reads the activity field set by onFullscreenChanged, so pausing
                            // and playing toggle the chrome only outside fullscreen.
                            if (!fullscreen) {
                                setPlaybackChrome(false);
                            }

                        }

                        @Override
                        public void onPlaybackStarted(MediaPlayer mp) {
                            eventParams.clear();
                            eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_PLAYING");
                            AppHelper.logEvent(firebaseAnalytics, eventParams);
                            if (!fullscreen) {
                                setPlaybackChrome(true);
                            }
                        }

                        @Override
                        public void onBufferingStarted(MediaPlayer mp) {

                        }

                        @Override
                        public void onBufferingEnded(MediaPlayer mp) {

                        }
                    });

                } catch (MalformedURLException e) {
                    Log.e(VideoViewActivity.class.getName(), "MalformedURLException " + e.getMessage());
                }
            }
            // The fields are set in order inside one try, so a null count or date stops there and
            // leaves the later fields, including articleId, unset.
            try {
                txt_views.setText(CommonUtils.formatCompactNumber(article.getViewsCount().longValue()));
                txt_comments.setText(CommonUtils.formatCompactNumber(article.getCommentCount().longValue()));
                txt_posted.setText(CommonUtils.toRelativeTime(this, article.getPostDate()));
                txtheader.setText(article.getTitle());
                articleId = article.getId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Used on fullscreen changes: hides or shows the body text, title row, header and toolbar
     * together.
     */
    private void setFullscreenChrome(boolean fullscreen) {
        if (fullscreen) {
            txtContent.setVisibility(View.GONE);
            laytitle.setVisibility(View.GONE);
            txtheader.setVisibility(View.GONE);
            getToolbar().setVisibility(View.GONE);

        } else {
            txtContent.setVisibility(View.VISIBLE);
            laytitle.setVisibility(View.VISIBLE);
            txtheader.setVisibility(View.VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);

        }
    }

    /**
     * Used on play and pause: playing hides the header, toolbar and title row but keeps the body
     * text; pausing shows all four, the body text included.
     */
    private void setPlaybackChrome(boolean playing) {
        if (playing) {
            txtheader.setVisibility(View.GONE);
            getToolbar().setVisibility(View.GONE);
            laytitle.setVisibility(View.GONE);

        } else {
            txtContent.setVisibility(View.VISIBLE);
            txtheader.setVisibility(View.VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);
            laytitle.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        // The comments button and the comment count both open CommentsActivity through onClick;
        // the post time gets no click handler.
        fab_read_comm.setOnClickListener(this);
        txt_comments.setOnClickListener(this);
        txt_posted.setOnClickListener(null);
    }

    @Override
    public void onBackPressed() {
        // Skipped once the activity is finishing; otherwise the content slides down by the screen
        // height over 200 ms, and only then does the default back handling run, with no window
        // transition.
        if (!isFinishing()) {
            ViewCompat.setElevation(getToolbar(), 0.0F);
            contentRoot.animate().translationY(DisplayUtils.getScreenHeight(this)).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            VideoViewActivity.super.onBackPressed();
                            overridePendingTransition(0, 0);
                        }
                    }).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the tapped view's vertical screen position is passed as the start location,
        // together with the article; the default transition is turned off.
        Intent intent = new Intent(this, CommentsActivity.class);
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("article", article);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.archive_menu, menu);
        shareItem = menu.findItem(R.id.action_share);
        // The share entry uses a custom action view, so its click listener is set on that view
        // below.
        shareItem.setActionView(R.layout.menu_share_view);
        // The entrance animation moves shareItem's action view, so it can only start here after
        // the menu is built; the flag is cleared first so a rebuilt menu does not repeat it.
        if (shouldAnimateIn) {
            shouldAnimateIn = false;
            animateEntrance();
        }
        shareItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the article content converted from HTML, with the app name
                // and another string as subject; the system chooser lets the user pick the target
                // app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, CommonUtils.fromHtml(article.getContent()));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.text_app));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share)));
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void animateEntrance() {
        // The comments button is pushed down by twice its size, and the toolbar, logo and share
        // view are pushed up by 56 dp. Each of the three returns to 0 in 300 ms, with start delays
        // of 300, 400 and 500 ms. The share view's animation ends at about 800 ms, which triggers
        // animateFab: after its own 300 ms delay and 400 ms run, the button settles near 1500 ms.
        fab_read_comm.setTranslationY(2 * getResources().getDimensionPixelOffset(R.dimen.btn_fab_size));
        int actionbarSize = DisplayUtils.dpToPx(56);
        getToolbar().setTranslationY(-actionbarSize);
        getLogoImage().setTranslationY(-actionbarSize);
        shareItem.getActionView().setTranslationY(-actionbarSize);

        getToolbar().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(300);
        getLogoImage().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(400);
        shareItem.getActionView().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateFab();
                    }
                }).start();
    }

    private void animateFab() {
        // The overshoot interpolator with tension 1 carries the button slightly past its resting
        // place before it settles.
        fab_read_comm.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1.f))
                .setStartDelay(300)
                .setDuration(400)
                .start();
    }
}

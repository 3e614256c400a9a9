/*
 * Shows one live stream record. onCreate hides the local video and comment views and starts
 * loadMubashara, which requests the record over the network, stores it with Mubashara.insert and
 * then has showLiveStream read it back. When the stored record has status 1, the YouTube fragment
 * is initialized and loads its video id; otherwise the player area is hidden and a no-livestream
 * message is shown. menuState is 1 while the request runs and returns to 0, with a menu refresh,
 * when it ends. onPause cancels the request and saves the playback position, and the comment views
 * and share action use the loaded record.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.Mubashara;
import telrotia.eag.simba.ui.view.SimbaMediaController;
import telrotia.eag.simba.ui.view.SimbaVideoView;
import telrotia.eag.simba.util.CommonUtils;

public class MubasharaViewActivity extends BaseToolbarActivity implements View.OnClickListener {

    public boolean finishing = false;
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
    /**
     * Stream record read back from local storage in showLiveStream; it stays null until a
     * successful response has been stored, and onPause, onClick and the share action check or pass
     * it.
     */
    Mubashara mubashara;
    /**
     * Current request callback, kept so onPause can cancel it and so the next loadMubashara call
     * can hand it to the new callback.
     */
    CancellableCallback<GenericCallback> mubasharaCall;
    YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Set only in onInitializationSuccess, so it stays null when the player never initializes, and
     * onPause then saves no position for a loaded record.
     */
    YouTubePlayer youtubePlayer;
    private int startLocation;
    private boolean pendingIntroAnimation;
    MenuItem shareMenuItem;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_frag);

        final Intent intent = getIntent();

        youtubelay.setVisibility(View.VISIBLE);
        video_layout.setVisibility(View.GONE);


        setClickListeners();

        setBackIcon();


        startLocation = intent.getIntExtra("arg_drawing_start_location", 0);
        fab_read_comm.setVisibility(View.GONE);
        txt_comments.setVisibility(View.GONE);
        txt_views.setVisibility(View.GONE);
        txtheader.setVisibility(View.VISIBLE);
        loadMubashara();

    }

    public void loadMubashara() {

        // Marks the screen as loading before the request is sent; both callback paths set it back
        // to 0 and call invalidateOptionsMenu so the menu is rebuilt for the idle state.
        menuState = 1;
        // The previous callback, which is null on the first call, is passed into the new one.
        mubasharaCall = new CancellableCallback<GenericCallback>(mubasharaCall) {
            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {
                menuState = 0;
                invalidateOptionsMenu();
            }

            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                // A failed status or a missing list skips storing and showing, which leaves the
                // screen as onCreate set it; the menu state is reset either way.
                if (response.isSuccessful() && response.body().getMubasharaList() != null) {
                    // The list is written to storage first because showLiveStream reads the record
                    // back from there rather than from the response.
                    Mubashara.insert(MubasharaViewActivity.this, response.body().getMubasharaList());
                    showLiveStream();
                }
                menuState = 0;
                invalidateOptionsMenu();

            }
        };
        // The request sends the stored user id and the app's version name.
        networkService.getMubashara(sessionPrefs.getUserId(), CommonUtils.getAppVersionName(this)).enqueue(mubasharaCall);
    }

    @Override
    public void onPause() {

        super.onPause();

        if (mubasharaCall != null)
            mubasharaCall.cancel();

        // With a record loaded, a position is saved only if the player exists, so a record whose
        // status is not 1 saves nothing; with no record, the saved position is reset to 0.
        if (mubashara != null) {
            if (youtubePlayer != null) {
                int pos = youtubePlayer.getCurrentTimeMillis();
                sessionPrefs.saveVideoPosition(pos);
            }
        } else {
            sessionPrefs.saveVideoPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showLiveStream() {
        // Picks one of three outcomes: status 1 starts the player, while any other status or a
        // missing record hides youtubelay and shows the no_livestream string.
        mubashara = Mubashara.getMubashara(MubasharaViewActivity.this);
        youtubeFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_fragment);
        if (mubashara != null) {
            if (mubashara.getStatus() == 1) {
                // Initialization is asynchronous, so the player arrives later in the listener; an
                // initialization failure leaves the fragment without a video and shows no message.
                youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        // Uses minimal controls and enters fullscreen at once, with the fullscreen
                        // button left available.
                        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                        player.setShowFullscreenButton(true);
                        player.setFullscreen(true);

                        youtubePlayer = player;
                        // The video is loaded only for a fresh player, not for one restored from
                        // saved state.
                        if (!wasRestored) {
                            player.loadVideo(mubashara.getVideoid());
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {

                    }
                });
            } else {
                youtubelay.setVisibility(View.GONE);
                txtheader.setText(getString(R.string.no_livestream));
            }
        } else {
            youtubelay.setVisibility(View.GONE);
            txtheader.setText(getString(R.string.no_livestream));
        }

    }

    /*
    * Sets click listeners for the comment views
    */
    private void setClickListeners() {

        // Both comment views open CommentsActivity through onClick, while txt_posted has its click
        // listener removed.
        fab_read_comm.setOnClickListener(this);
        txt_comments.setOnClickListener(this);
        txt_posted.setOnClickListener(null);
    }

    /**
     * Slides the content out of the screen before leaving the activity.
     */
    @Override
    public void onBackPressed() {

        // Does nothing when the activity is already finishing.
        if (!isFinishing()) {
            // Removes the toolbar's elevation before the slide starts.
            ViewCompat.setElevation(getToolbar(), 0.0F);

            // Moves the content down by the full display height over 200 ms; the real back
            // handling runs only when this animation ends, and the default window transition is
            // turned off so the slide is the only exit effect.
            contentRoot.animate().translationY(DisplayUtils.getDisplayHeight(this)).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            MubasharaViewActivity.super.onBackPressed();
                            overridePendingTransition(0, 0);

                        }
                    }).start();
        }
    }



    /*
    * Opens the comments screen, starting from the clicked view's position
    */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(MubasharaViewActivity.this, CommentsActivity.class);
        int location[] = new int[2];
        // Passes the clicked view's vertical screen position under the same key this activity
        // reads in onCreate, and passes the current record as the article extra, which is null if
        // no record has loaded yet.
        v.getLocationOnScreen(location);
        intent.putExtra("arg_drawing_start_location", location[1]);
        intent.putExtra("article", mubashara);
        startActivity(intent);
        // Turns off the default transition when the comments screen opens.
        overridePendingTransition(0, 0);

    }

    /*
    * Sets up the share action and runs the pending entrance animation.
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.archive_menu, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        // The share item gets a custom action view, and its clicks are handled by the listener set
        // on that view below.
        shareMenuItem.setActionView(R.layout.menu_share_view);

        // The entrance animation runs at most once and only here, because it moves the share
        // item's action view, which exists only after the menu is inflated.
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;
            runEntranceAnimation();
        }
        shareMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until a stream record is stored.
                if (mubashara == null) return;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Shares the title, converted from HTML by CommonUtils.fromHtml, as plain text,
                // with a subject built from the app_name and text_app strings.
                intent.putExtra(Intent.EXTRA_TEXT, CommonUtils.fromHtml(mubashara.getTitle()));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.text_app));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.action_share)));

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts the fab two fab sizes below its place and the toolbar, logo and share view 56 dp
     * above theirs, then slides each back over 300 ms with start delays of 300, 400 and 500 ms;
     * the fab animation starts when the share view's ends, at about 800 ms.
     */
    private void runEntranceAnimation() {
        fab_read_comm.setTranslationY(2 * getResources().getDimensionPixelOffset(R.dimen.btn_fab_size));
        int toolbarHeight = DisplayUtils.dpToPx(56);
        getToolbar().setTranslationY(-toolbarHeight);
        getLogoImage().setTranslationY(-toolbarHeight);
        shareMenuItem.getActionView().setTranslationY(-toolbarHeight);

        getToolbar().animate().translationY(0).setDuration(300).setStartDelay(300);
        getLogoImage().animate().translationY(0).setDuration(300).setStartDelay(400);
        shareMenuItem.getActionView().animate().translationY(0).setDuration(300).setStartDelay(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateFab();
            }
        }).start();
    }

    private void animateFab() {
        // Returns the fab to its place after a further 300 ms delay, over 400 ms, with an
        // overshoot tension of 1 so it passes its place slightly before settling.
        fab_read_comm.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1.f))
                .setStartDelay(300)
                .setDuration(400)
                .start();
    }


}

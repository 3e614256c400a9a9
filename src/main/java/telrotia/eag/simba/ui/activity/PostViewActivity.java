/*
 * Shows one article taken from the "article" intent extra (header image, title, counts, relative
 * post date and HTML content) and then a fixed advert image. The three image views get the same
 * zoom-and-pan settings before any image load starts. On a fresh start, a pre-draw listener marks
 * the screen ready. The next options-menu build then slides in the toolbar, logo, share view and
 * comments button one after another. The button and the comment count open the comments screen,
 * sharing saves the header bitmap to the gallery once storage permission is granted, and back
 * slides the content off screen before closing.
 */
package telrotia.eag.simba.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.net.MalformedURLException;
import java.net.URL;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.util.CommonUtils;

public class PostViewActivity extends BaseToolbarActivity implements View.OnClickListener {
    @BindView(R.id.imgHeader)
    GestureImageView imgHeader;
    @BindView(R.id.txtheader)
    TextView txtheader;
    @BindView(R.id.contentRoot)
    ScrollView contentRoot;
    @BindView(R.id.txt_posted)
    TextView txt_posted;
    @BindView(R.id.txtContent)
    TextView txtContent;
    @BindView(R.id.txt_views)
    TextView txt_views;
    @BindView(R.id.txt_comments)
    TextView txt_comments;
    @BindView(R.id.imgAd)
    GestureImageView imgAd;
    @BindView(R.id.txtContentTwo)
    TextView txtContentTwo;
    @BindView(R.id.imgAdTwo)
    GestureImageView imgAdTwo;

    @BindView(R.id.fab_read_comm)
    FloatingActionButton fab_read_comm;

    /**
     * Read from the "article" intent extra; it stays null when the extra is absent, and then
     * bindArticle only loads the advert.
     */
    Article article;
    /**
     * Set by the pre-draw listener on a fresh start and cleared when onCreateOptionsMenu uses it,
     * so the entrance plays at most once and never after a restore.
     */
    private boolean readyForEnterAnimation;
    private int drawingStartLocation;
    private long articleId;
    MenuItem shareMenuItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailss);
        Intent intent = getIntent();
        article = (Article) intent.getSerializableExtra("article");
        configureImageGestures();
        bindArticle();
        setClickListeners();
        setBackIcon();
        drawingStartLocation = intent.getIntExtra("arg_drawing_start_location", 0);
        // Only a fresh creation arms the entrance animation; after a restore the flag stays false.
        if (savedInstanceState == null) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so the flag is set on the first draw
                            // pass only; returning true lets that frame draw.
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            PostViewActivity.this.readyForEnterAnimation = true;
                            return true;
                        }
                    });
        }
    }

    /**
     * Gives the header and both advert views the same behaviour: zoom up to 2x with pan and
     * double-tap, no rotation, no overscroll, and the image fitted inside the view and centred.
     */
    private void configureImageGestures() {
        imgHeader.getController().getSettings()
                .setMaxZoom(2.0F)
                .setDoubleTapZoom(-1.0F)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(false)
                .setOverscrollDistance(0.0F, 0.0F)
                .setOverzoomFactor(2.0F)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER);
        imgAd.getController().getSettings()
                .setMaxZoom(2.0F)
                .setDoubleTapZoom(-1.0F)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(false)
                .setOverscrollDistance(0.0F, 0.0F)
                .setOverzoomFactor(2.0F)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER);
        imgAdTwo.getController().getSettings()
                .setMaxZoom(2.0F)
                .setDoubleTapZoom(-1.0F)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(false)
                .setOverscrollDistance(0.0F, 0.0F)
                .setOverzoomFactor(2.0F)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER);
    }

    private void bindArticle() {
        // The text size is set before the null check, so it applies even when no article arrived.
        txtContent.setTextSize(CommonUtils.getTranslationTextSize(this));
        if (article != null) {
            // A null or empty image name skips the header load and leaves imgHeader with no
            // drawable, so shareImage later does nothing.
            if (!TextUtils.isEmpty(article.getImage())) {
                try {
                    // Spaces are the only characters escaped, so an image name like "files/my
                    // pic.jpg" is appended as "files/my%20pic.jpg". If the URL is malformed, the
                    // error is only printed and the header stays empty.
                    String headerUrl = imageUrl.concat(article.getImage()).replaceAll(" ", "%20");
                    URL url = new URL(headerUrl);
                    // Picasso loads in the background and scales the image to fit within 540x540
                    // pixels, keeping its aspect ratio.
                    Picasso.with(this)
                            .load(url.toString())
                            .centerInside()
                            .resize(540, 540)
                            .into(imgHeader);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            txt_views.setText(CommonUtils.formatCompactNumber(article.getViewsCount()));
            txt_comments.setText(CommonUtils.formatCompactNumber(article.getCommentCount()));
            txt_posted.setText(CommonUtils.toRelativeTime(this, article.getPostDate()));
            txtheader.setText(article.getTitle());
            txtContent.setText(String.valueOf(CommonUtils.fromHtml(article.getContent())));
            txtContentTwo.setVisibility(View.GONE);
            articleId = article.getId();
        }
        loadAdvert();
    }

    /**
     * Loads one fixed advert path under imageUrl into imgAdTwo, using the same space escaping and
     * 540x540 fit as the header.
     */
    private void loadAdvert() {
        try {
            String image = imageUrl.concat("uploads/advert.png");
            String advertUrl = image.replaceAll(" ", "%20");
            URL url = new URL(advertUrl);
            if (!TextUtils.isEmpty(url.toString())) {
                Picasso.with(this)
                        .load(url.toString())
                        .centerInside()
                        .resize(540, 540)
                        .into(imgAdTwo);
                // The view is made visible at once, before the download finishes, so it can show
                // empty while Picasso is still loading.
                imgAdTwo.setVisibility(View.VISIBLE);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The comments button and the comment count both open comments through onClick; the
     * posted-date label has its listener cleared.
     */
    private void setClickListeners() {
        fab_read_comm.setOnClickListener(this);
        txt_comments.setOnClickListener(this);
        txt_posted.setOnClickListener(null);
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            // Zero elevation removes the toolbar shadow for the exit slide.
            ViewCompat.setElevation(getToolbar(), 0.0F);
            // The content slides down by a full screen height over 200 ms. Only when the slide
            // ends does the real back navigation run, and overridePendingTransition(0, 0) stops
            // the system exit animation so the slide is the only transition.
            contentRoot.animate()
                    .translationY(DisplayUtils.getScreenHeight(this))
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            PostViewActivity.super.onBackPressed();
                            overridePendingTransition(0, 0);
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, CommentsActivity.class);
        int[] startingLocation = new int[2];
        // getLocationOnScreen fills [x, y], and only y (index 1) is passed on; a button whose top
        // is 1500 px down the screen sends 1500.
        view.getLocationOnScreen(startingLocation);
        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("article", article);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.archive_menu, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        // The share entry uses a custom action view, so its taps are handled by the listener set
        // on that view below.
        shareMenuItem.setActionView(R.layout.menu_share_view);
        // The entrance animation moves shareMenuItem's action view, which exists only once it is
        // set just above, so the animation starts from menu creation and not from onCreate.
        if (readyForEnterAnimation) {
            readyForEnterAnimation = false;
            animateToolbarEntrance();
        }
        shareMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the image to the gallery needs storage permission before sharing
                if (ContextCompat.checkSelfPermission(PostViewActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 11 must match the check in onRequestPermissionsResult, which
                    // runs the share once permission is granted.
                    ActivityCompat.requestPermissions(PostViewActivity.this,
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
     * Puts the toolbar, logo and share view 56 dp above their places and the FAB two FAB sizes
     * below. The first three slide back for 300 ms each, starting at 300, 400 and 500 ms. The FAB
     * entrance starts only when the share view lands, at 800 ms.
     */
    private void animateToolbarEntrance() {
        fab_read_comm.setTranslationY(2 * getResources().getDimensionPixelOffset(R.dimen.btn_fab_size));
        int translation = DisplayUtils.dpToPx(56);
        getToolbar().setTranslationY(-translation);
        getLogoImage().setTranslationY(-translation);
        shareMenuItem.getActionView().setTranslationY(-translation);
        getToolbar().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(300);
        getLogoImage().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(400);
        shareMenuItem.getActionView().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateFabEntrance();
                    }
                })
                .start();
    }

    private void animateFabEntrance() {
        // The FAB waits another 300 ms and then rises for 400 ms, overshooting its place slightly.
        // Added to the toolbar stagger, it settles about 1500 ms after the entrance began.
        fab_read_comm.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1.f))
                .setStartDelay(300)
                .setDuration(400)
                .start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            // An empty result, as when the permission dialog is cancelled, counts as a denial, and
            // a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareImage();
            }
        }
    }

    private void shareImage() {
        Drawable bitmapDrawable = imgHeader.getDrawable();
        if (bitmapDrawable != null) {
            Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
            if (bitmap != null) {
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, article.getTitle(), null);
                Uri imageUri = Uri.parse(path);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        }
    }


}

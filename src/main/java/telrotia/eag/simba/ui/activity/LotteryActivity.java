/*
 * Shows one zoomable image fetched from a fixed path under the remote-config base URL, with a
 * progress bar that is hidden once the load ends in success or error. Leaving the screen first
 * slides its content off the bottom of the screen and only then finishes the activity, without a
 * window transition.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.net.MalformedURLException;
import java.net.URL;

import telrotia.eag.simba.R;
import telrotia.eag.simba.DisplayUtils;

public class LotteryActivity extends BaseToolbarActivity {
    @BindView(R.id.contentRoot)
    RelativeLayout contentRoot;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgView)
    GestureImageView imgView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private int drawingStartLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        ButterKnife.bind(this);
        toolbar.setVisibility(View.VISIBLE);
        // Defaults to 0 when the caller passed no location.
        drawingStartLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);
        setBackIcon();

        // Zoom is capped at 2x, panning and double-tap are on, rotation is off and no overscroll
        // is allowed; the image is fitted inside the view and centred.
        imgView.getController().getSettings().setMaxZoom(2f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(false)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER);

        loadImage();
    }


    private void loadImage() {
        try {
            // Spaces become %20 before the URL is parsed; for example, a base of "a b/" yields
            // "a%20b/uploads/lottery.png".
            String imageUrl = remoteConfig.getString("image_url")
                    .concat("uploads/lottery.png").replaceAll(" ", "%20");

            // A malformed URL is only printed. The image is not requested and the progress bar
            // is hidden.
            URL url = new URL(imageUrl);
            // The image is scaled to fit within 600 by 600 pixels with its aspect ratio kept, and
            // the placeholder shows until it arrives.
            Picasso.with(this)
                    .load(url.toString())
                    .placeholder(R.drawable.simba)
                    .resize(600, 600)
                    .centerInside()
                    .into(imgView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onError() {
                            // The bar is hidden on error too, so a failed load does not leave it
                            // spinning.
                            progressBar.setVisibility(View.GONE);

                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Removes the toolbar shadow so it does not hang over the content as it slides away.
        ViewCompat.setElevation(getToolbar(), 0f);

        // Moves the content down by the full screen height over 200 ms. The real back navigation
        // runs only in onAnimationEnd, so the activity finishes after the slide, and the zero
        // transition stops a second animation.
        contentRoot.animate()
                .translationY(DisplayUtils.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LotteryActivity.super.onBackPressed();
                        LotteryActivity.this.overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the refresh item from the base menu; returning true still shows the rest of the
        // menu.
        getRefreshMenuItem().setVisible(false);
        return true;
    }


}

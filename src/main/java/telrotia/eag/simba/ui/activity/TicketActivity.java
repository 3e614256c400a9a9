/*
 * Shows a single bundled image in a zoomable, pannable view under the toolbar, with a placeholder
 * and progress bar while it loads. onCreate binds the views, configures gestures and starts the
 * load. The back button slides the whole content down off screen before the activity closes, and
 * the options menu hides the inherited refresh item.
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;

public class TicketActivity extends BaseToolbarActivity {

    @BindView(R.id.contentRoot)
    RelativeLayout contentRoot;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.imgView)
    GestureImageView imgView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private int startLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        // ButterKnife.bind must follow setContentView, since it looks the annotated fields up in
        // the inflated layout.
        ButterKnife.bind(this);
        toolbar.setVisibility(View.VISIBLE);
        startLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);
        setBackIcon();

        // Zoom is capped at twice the fitted size, rotation is off, the image fits inside the
        // viewport and stays centered, and overscroll distance is zero.
        imgView.getController().getSettings().setMaxZoom(2.0F).setDoubleTapZoom(-1.0F).setPanEnabled(true).setZoomEnabled(true).setDoubleTapEnabled(true).setRotationEnabled(false).setRestrictRotation(false).setOverscrollDistance(0.0F, 0.0F).setOverzoomFactor(2f).setFillViewport(true).setFitMethod(Settings.Fit.INSIDE).setGravity(Gravity.CENTER);

        loadImage();
    }

    private void loadImage() {
        // Picasso scales the drawable to fit within 600 by 600 without cropping, showing the
        // placeholder meanwhile; either outcome of the load hides the progress bar.
        Picasso.with(this)
                .load(R.drawable.soon)
                .placeholder(R.drawable.simba)
                .resize(600, 600)
                .centerInside()
                .into(imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Toolbar elevation is set to zero, then the content slides down by the screen height over
        // 200 ms, and only when that ends does the normal back handling run with no window
        // transition.
        ViewCompat.setElevation(getToolbar(), 0.0F);
        contentRoot.animate().translationY(DisplayUtils.getScreenHeight(this)).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TicketActivity.super.onBackPressed();
                        overridePendingTransition(0, 0);
                    }
                }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // super builds the inherited menu first, so getRefreshMenuItem has an item to hide.
        getRefreshMenuItem().setVisible(false);
        return true;
    }
}

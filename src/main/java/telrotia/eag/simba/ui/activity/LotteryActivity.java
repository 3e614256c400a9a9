package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.view.s;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.t;
import com.alexvasilkov.gestures.c_2;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.net.MalformedURLException;
import java.net.URL;

import telrotia.eag.simba.R;
import telrotia.eag.simba.DisplayUtils;

/**
 * Shows a zoomable lottery image whose URL is built from the "image_url" remote-config value.
 */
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
        // Defaults to 0 when the extra is absent.
        drawingStartLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);
        setBackIcon();

        imgView.getController().a().a(2f)
                .b(-1f)
                .b(true)
                .c(true)
                .f(true)
                .d(false)
                .e(false)
                .a(0f, 0f)
                .c(2f)
                .a(true)
                .a(c_2.a_2.INSIDE)
                .a(Gravity.CENTER);

        loadImage();
    }


    private void loadImage() {
        try {
            // concat adds no separator, so the configured base must end with "/". Spaces become
            // %20 so that new URL accepts the string.
            String imageUrl = remoteConfig.a("image_url")
                    .concat("uploads/lottery.png").replaceAll(" ", "%20");

            // A malformed URL is only printed. The image is not requested and the progress bar
            // stays visible.
            URL url = new URL(imageUrl);
            t.a(this)
                    .a(url.toString())
                    .a(R.drawable.simba)
                    .a(600, 600)
                    .c()
                    .a(imgView, new com.a.a.e() {
                        @Override
                        public void a() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void b() {
                            progressBar.setVisibility(View.GONE);

                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        s.a(getToolbar(), 0f);

        // Content slides down by the full screen height over 200 ms. The real back navigation runs
        // only when the animation ends, with no window transition.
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
        // Hides the refresh item added by the base menu; it must exist once super has run.
        getRefreshMenuItem().setVisible(false);
        return true;
    }


}

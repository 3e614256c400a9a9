/*
 * Presents one magazine issue: its cover, its issue label and its PDF. onCreate reads the Magazine
 * extra and starts a reveal animation from the caller's location; when the reveal finishes, the
 * header and tabs slide in. onCreate also tries to open the PDF right away. openOrDownloadMagazine
 * opens a copy already in the public Downloads folder, or else asks the server for a file URL and
 * starts DownloadService. Local "message_progress" broadcasts then drive the progress bar and, at
 * 100, store the file name on the magazine and open the file. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package telrotia.eag.simba.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.R;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.models.Download;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.Magazine;
import telrotia.eag.simba.services.DownloadService;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.ui.view.SquaredFrameLayout;

public class MagazineActivity extends BaseSecureActivity implements RevealBackgroundView.OnStateChangeListener {
    /**
     * One decelerating interpolator shared by all the entrance animations.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();
    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vUserDetails)
    View vUserDetails;
    @BindView(R.id.flRoot)
    SquaredFrameLayout coverFrame;
    @BindView(R.id.ivPhoto)
    ImageView ivPhoto;
    @BindView(R.id.vUserProfileRoot)
    View vUserProfileRoot;
    @BindView(R.id.publish_no)
    TextView title;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.pbar)
    ProgressBar mProgressBar;
    @BindView(R.id.progress_text)
    TextView mProgressText;
    Magazine magazine;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;


    private int selectedPage = -1;
    private ArrayList<Integer> revealPositions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);

        setBackIcon();
        // The reading event is logged before any check, so it counts even when the magazine extra
        // is missing.
        eventParams.clear();
        eventParams.put("KEY", "MAGAZINE_READING_TRIAL");
        AppHelper.logEvent(firebaseAnalytics, eventParams);
        magazine = (Magazine) getIntent().getSerializableExtra("magazine");
        // Nothing below can run without a magazine, so the screen closes at once and the return
        // skips all view setup.
        if (magazine == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(magazine.getMagazineCover())) {
            try {
                // The cover path is appended to the inherited image base URL with spaces encoded;
                // a malformed result is only printed, and the cover is left without an image.
                String coverUrl = imageUrl.concat(magazine.getMagazineCover()).replaceAll(" ", "%20");

                URL url = new URL(coverUrl);
                Picasso.with(this)
                        .load(url.toString())
                        .placeholder(R.drawable.no_thumbnail)
                        .resize(600, 600)
                        .centerInside()
                        .into(ivPhoto, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Tapping the cover runs the same open-or-download step as onCreate, so it reopens a
        // downloaded copy or requests the file again.
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrDownloadMagazine(magazine.getId());

            }
        });

        setupRevealBackground(savedInstanceState);
        openCurrentMagazine();

        // The issue month and year fill the two format arguments of the publish_no string, in that
        // order.
        title.setText(String.format(getString(R.string.publish_no), magazine.getIssueMonth(), magazine.getIssueYear()));
        registerDownloadReceiver();

    }

    private void openCurrentMagazine() {
        openOrDownloadMagazine(magazine.getId());

    }




    /**
     * On a fresh start the reveal begins at the caller's location once the view is about to draw
     * and its size is known. After a state restore it jumps straight to the finished frame instead
     * of replaying.
     */
    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] revealStartLocation = getIntent().getIntArrayExtra("reveal_start_location");
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes the reveal start only once;
                            // returning true lets this frame draw.
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(revealStartLocation);
                            return true;
                        }
                    }
            );
        } else {
            vRevealBackground.setToFinishedFrame();
        }

    }

    @Override
    public void onStateChanged(int state) {
        // 2: reveal finished
        if (RevealBackgroundView.STATE_FINISHED == state) {
            tabLayout.setVisibility(View.VISIBLE);
            vUserProfileRoot.setVisibility(View.VISIBLE);
            animateUserProfileIn();
            animateTabLayoutIn();
        } else {
            // INVISIBLE rather than GONE keeps the views laid out, so their heights are known when
            // the entrance animations offset them.
            tabLayout.setVisibility(View.INVISIBLE);
            vUserProfileRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void animateUserProfileIn() {
        // Each view starts one own height above its place and slides down over 300 ms, staggered
        // by 100 ms: the root at 0, the cover at 100 and the details at 200.
        vUserProfileRoot.setTranslationY(-vUserProfileRoot.getHeight());
        coverFrame.setTranslationY(-coverFrame.getHeight());
        vUserDetails.setTranslationY(-vUserDetails.getHeight());

        vUserProfileRoot.animate().translationY(0).setDuration(300).setInterpolator(interpolator);
        coverFrame.animate().translationY(0).setDuration(300).setStartDelay(100).setInterpolator(interpolator);
        vUserDetails.animate().translationY(0).setDuration(300).setStartDelay(200).setInterpolator(interpolator);
    }

    private void animateTabLayoutIn() {
        tabLayout.setTranslationY(-tabLayout.getHeight());
        // The 300 ms delay starts the tabs as the root finishes, so they arrive last, at 600 ms.
        tabLayout.animate().translationY(0).setDuration(300).setStartDelay(300).setInterpolator(interpolator);
    }

    /**
     * The local file lookup uses the id of this screen's magazine, while pdfId goes to the server;
     * the callers shown pass that same id. The stored copy wins: if the saved path exists under
     * Downloads, the PDF opens and no request is made.
     */
    public void openOrDownloadMagazine(final long pdfId) {


        // Open the local copy if it was already downloaded
        final Magazine magazine = Magazine.getMagazine(this, this.magazine.getId());
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), magazine.getMagazinePath());
        if (file.exists()) {
            eventParams.clear();
            eventParams.put("KEY", "MAGAZINE_READING_TRIAL_SUCCESS_ALREADY_DOWNLOADED");
            AppHelper.logEvent(firebaseAnalytics, eventParams);
            //then open it
            openPdf(magazine.getMagazinePath());
            return;
        }

        eventParams.clear();
        eventParams.put("KEY", "MAGAZINE_READING_TRIAL_FAIL_DOWNLOADING");
        AppHelper.logEvent(firebaseAnalytics, eventParams);

        // menuState stays 1 while the request is pending; both callbacks reset it to 0 and
        // invalidate the options menu so that it is rebuilt.
        menuState = 1;
        Call<GenericCallback> call = networkService.getPdf("Bearer " + sessionPrefs.getAccessToken(), pdfId);
        call.enqueue(new Callback<GenericCallback>() {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if (response.isSuccessful()) {
                    // Only a successful response with a file URL shows the progress views and
                    // starts DownloadService with that URL; otherwise nothing is downloaded and
                    // only the menu is reset.
                    if (response.body().getFile() != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressText.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(MagazineActivity.this, DownloadService.class);
                        intent.putExtra("url", response.body().getFile());
                        startService(intent);
                    }

                }
                menuState = 0;
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {
                menuState = 0;
                invalidateOptionsMenu();
                menuState = 0;
            }
        });

    }

    private void registerDownloadReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
                new IntentFilter("message_progress"));
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach it.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_progress")) {

                Download download = intent.getParcelableExtra("download");
                String fileName = intent.getStringExtra("filename");
                // The bar takes the raw progress value before the branches, including the failure
                // value.
                mProgressBar.setProgress(download.getProgress());
                if (download.getProgress() == 100) {
                    // Re-reads the stored magazine and saves the downloaded file name as its path,
                    // so the next openOrDownloadMagazine finds the local copy; with no stored
                    // magazine or no name, the path is left unchanged.
                    Magazine magazine = Magazine.getMagazine(MagazineActivity.this, MagazineActivity.this.magazine.getId());
                    if (magazine != null && !TextUtils.isEmpty(fileName)) {
                        Magazine.update(MagazineActivity.this, fileName, magazine.getId());
                    }

                    mProgressText.setText(getString(R.string.download_complete));

                    openPdf(fileName);

                } else if (download.getProgress() < 0) {
                    // DownloadService sends -1 when the download failed.
                    mProgressText.setText(getString(R.string.text_operation_failed));
                } else {
                    // Below 100 and not negative, the text shows the current and total sizes from
                    // the Download object, in that order.
                    mProgressText.setText(String.format(getString(R.string.downloaded),
                            download.getCurrentFileSize(),
                            download.getTotalFileSize()));

                }
            }
        }
    };

    private void openPdf(String fileName) {

        // The name is resolved against the public Downloads folder, the same place
        // openOrDownloadMagazine checks.
        File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

        eventParams.clear();
        eventParams.put("KEY", "MAGAZINE_READING_EXTERNALVIEW");
        AppHelper.logEvent(firebaseAnalytics, eventParams);

        // A file:// URI would throw FileUriExposedException from targetSdk 24 on; the viewer gets a
        // content:// URI from the FileProvider declared in the manifest, with read permission.
        Uri path = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pdfFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it must come before addFlags; the other order would drop
        // the read grant the viewer needs.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(path, "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles PDFs, a short snackbar says so and the exception does
            // not propagate.
            showSnackbar(getString(R.string.nopdfreader));

        }
    }
    @Override
    protected void onDestroy() {
        // A closed screen must not take the next download as its own magazine.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
    /**
     * Anchored to the coordinator layout, so the snackbar appears within this screen.
     */
    public void showSnackbar(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }


}

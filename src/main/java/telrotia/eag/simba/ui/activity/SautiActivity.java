/*
 * Shows a two-column grid of magazines for a year picked in a spinner, loaded from a network
 * service once a reveal animation has finished. start() passes the reveal's start location in;
 * onCreate wires the views, and setupRevealBackground plays the reveal or jumps to its end.
 * onStateChanged then builds the adapter, animates the header in, and either loads or calls
 * login(). A spinner change and pull-to-refresh also load, and onStop cancels the callback in
 * flight. A tap on a magazine needs the terms flag, which is set when the terms page finishes
 * loading, and the storage permission before MagazineActivity opens.
 */
package telrotia.eag.simba.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.adapter.MagazineAdapter;
import telrotia.eag.simba.models.Magazine;
import telrotia.eag.simba.models.Magazines;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class SautiActivity extends BaseSecureActivity implements SwipeRefreshLayout.OnRefreshListener, MagazineAdapter.MagazineItemListener, RevealBackgroundView.OnStateChangeListener {
    /**
     * One decelerating interpolator, shared by all three header animations in animateViewsIn.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.rvUserProfile)
    RecyclerView rvUserProfile;
    @BindView(R.id.vUserProfileRoot)
    View vUserProfileRoot;
    @BindView(R.id.vUserDetails)
    View vUserDetails;
    @BindView(R.id.vUserStats)
    View vUserStats;
    @BindView(R.id.current_yr)
    TextView yearlable;
    @BindView(R.id.btnTerms)
    Button btnTerms;

    @BindView(R.id.spinner)
    Spinner spinner;

    private MagazineAdapter magazineAdapter;
    private String[] yearsList;
    /**
     * Stays -1 until the spinner's first selection callback, which only records the position, so
     * the year shown at start is loaded by onStateChanged rather than by the spinner.
     */
    private int selectedPosition = -1;

    /**
     * The callback of the request in flight; each loadMagazines hands the previous one to the new
     * CancellableCallback, and onStop cancels it.
     */
    CancellableCallback<Magazines> magazinesCall;
    /**
     * Kept in a field so the tapped magazine is still known when the permission result arrives and
     * openMagazineTrial runs.
     */
    Magazine selectedMagazine;

    @Override
    public void onStop() {
        super.onStop();
        // Null until the first load has started.
        if (null != magazinesCall)
            magazinesCall.cancel();
    }

    /**
     * The caller gives screen coordinates for the reveal; setupRevealBackground reads them back
     * under the same extra key.
     */
    public static void start(int[] startLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, SautiActivity.class);
        intent.putExtra("reveal_start_location", startLocation);
        startingActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sauti);
        setBackIcon();
        // setupRecyclerView also creates networkService, so it must run before anything can call
        // loadMagazines.
        setupRecyclerView();
        setupRevealBackground(savedInstanceState);
        swipeContainer.setOnRefreshListener(this);

        yearsList = getResources().getStringArray(R.array.years_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SautiActivity.this, R.layout.spinner_normal, yearsList);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                String selected = (String) spinner.getSelectedItem();
                // An empty selection shows the fixed fallback year text instead.
                yearlable.setText(TextUtils.isEmpty(selected) ? "2017" : selected);
                // Example: the first callback comes with position 0 while selectedPosition is -1,
                // so nothing loads and selectedPosition becomes 0; picking index 2 then gives 2 !=
                // 0 and 0 != -1, so the menu swaps refresh for progress and that year loads.
                // Picking the same item again loads nothing.
                if (selectedPosition != position && selectedPosition != -1) {
                    getRefreshMenuItem().setVisible(false);
                    getProgressMenuItem().setVisible(true);
                    loadMagazines(selected);
                }
                selectedPosition = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog(imageUrl + "terms/magazine");
            }
        });

        // eventParams is a shared map, so it is cleared first to keep keys from an earlier event
        // out of this one.
        eventParams.clear();
        eventParams.put("KEY", "SAUTI_OPENING");
        AppHelper.logEvent(firebaseAnalytics, eventParams);
    }


    public void loadMagazines(final String selected) {
        // 1 marks a load in progress; both callbacks set it back to 0 and invalidate the menu so
        // it is redrawn.
        menuState = 1;
        magazinesCall = new CancellableCallback<Magazines>(magazinesCall) {

            @Override
            public void onResponse(Call<Magazines> call, Response<Magazines> response) {

                if (response.isSuccessful()) {


                    // Only a successful response with a non-null list replaces the grid and stamps
                    // the update time that onStateChanged compares against.
                    if (response.body().getMagazines() != null) {
                        magazineAdapter.setMagazines(response.body().getMagazines());

                        sessionPrefs.putLong(System.currentTimeMillis(), "last_update_time_magazines");

                    }else if(magazineAdapter.getItemCount()==0){

                        showMessage(getString(R.string.noitems));

                    }else if(magazineAdapter.getItemCount()==0){

                        showMessage(getString(R.string.noitems));
                    }


                } else if(magazineAdapter.getItemCount()==0){

                    // A failed response shows the no-items message only when the grid is empty, so
                    // items already on screen stay visible.
                    showMessage(getString(R.string.noitems));
                }

                menuState = 0;
                invalidateOptionsMenu();

                // Clears the refresh indicator whether a pull or onStateChanged turned it on.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<Magazines> call, Throwable t) {

                menuState = 0;
                invalidateOptionsMenu();

                // A failure follows the same rule: the message appears only when nothing is shown.
                if(magazineAdapter.getItemCount()==0){

                    showMessage(getString(R.string.noitems));
                }else {
                    menuState = 0;
                }

                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        };

        // Sends the bearer token, the selected year and the app version name; enqueue runs the
        // request in the background and reports back to magazinesCall.
        networkService.getMagazines("Bearer " + sessionPrefs.getAccessToken(), selected, CommonUtils.getAppVersionName(this)).enqueue(magazinesCall);
    }

    private void setupRecyclerView() {
        // Two columns that scroll vertically.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvUserProfile.setLayoutManager(layoutManager);
        rvUserProfile.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change of scroll state tells the adapter its animation is done.
                magazineAdapter.setAnimationDone(true);
            }
        });
        networkService = NetworkServiceFactory.createApiService(remoteConfig);
    }

    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setOnStateChangeListener(this);
        // A fresh launch plays the reveal from the passed location; after recreation it jumps
        // straight to the finished frame.
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra("reveal_start_location");
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself on its first call, so the reveal starts
                            // once, just before the first frame, when the view has been laid out.
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(startingLocation);
                            // Returning true lets that frame draw.
                            return true;
                        }
                    });
        } else {
            vRevealBackground.setToFinishedFrame();
            magazineAdapter.setAnimationDone(true);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // The adapter is created only here, at STATE_FINISHED, starting from the list
        // Magazine.getMagazines returns for this context.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            rvUserProfile.setVisibility(View.VISIBLE);
            vUserProfileRoot.setVisibility(View.VISIBLE);
            magazineAdapter = new MagazineAdapter(this, Magazine.getMagazines(this));
            magazineAdapter.setListener(this);
            rvUserProfile.setAdapter(magazineAdapter);
            animateViewsIn();

            long lastUpdateTime = sessionPrefs.getLong("last_update_time_magazines");

            // Without both a user id and an access token it calls login() instead of loading.
            // Example: cached items last stamped 10 minutes ago give no reload; 20 minutes ago, or
            // an empty grid, gives a reload.
            if (!TextUtils.isEmpty(sessionPrefs.getUserId()) && !TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
                // reload when the cached list is older than 15 minutes or empty
                if (System.currentTimeMillis() - lastUpdateTime > 900000L || magazineAdapter.getItemCount() == 0) {
                    // Turns the refresh indicator on for this automatic load; the callbacks turn
                    // it off.
                    if (swipeContainer.isRefreshing() != true)
                        swipeContainer.setRefreshing(true);
                    loadMagazines((String)spinner.getSelectedItem());
                }
            } else {
                login();
            }
        } else {
            // Any other reveal state keeps the grid and header hidden.
            rvUserProfile.setVisibility(View.INVISIBLE);
            vUserProfileRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void animateViewsIn() {
        // Each header part starts shifted up by its own height and slides down: root at 0 to 300
        // ms, details at 200 to 500 ms, then stats fade in at 400 to 600 ms.
        vUserProfileRoot.setTranslationY(-vUserProfileRoot.getHeight());
        vUserDetails.setTranslationY(-vUserDetails.getHeight());
        vUserStats.setAlpha(0);
        vUserProfileRoot.animate().translationY(0).setDuration(300).setInterpolator(interpolator);
        vUserDetails.animate().translationY(0).setDuration(300).setStartDelay(200).setInterpolator(interpolator);
        // The first two animators start on their own at the next frame; start() here makes the
        // fade begin at once.
        vUserStats.animate().alpha(1).setDuration(200).setStartDelay(400).setInterpolator(interpolator).start();
    }

    @Override
    public void onMagazineClicked(View view, Magazine model) {
        // MAGAZINE_TERMS is set by TermsWebViewClient.onPageFinished, so the terms page must have
        // loaded once before any magazine opens.
        if (!sessionPrefs.getBoolean("MAGAZINE_TERMS")) {
            showMessage(getString(R.string.read_terms));
            return;
        }
        selectedMagazine = model;

        openMagazineWithPermission(model);
    }

    private static final int PERMISSIONS_REQUEST = 11;

    private void openMagazineWithPermission(Magazine model) {
        // Without the storage permission it only sends the request; opening continues in
        // onRequestPermissionsResult under code 11.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
        } else {
            openMagazineTrial();
        }
    }

    private void openMagazine(Magazine model) {

        // A zero-filled pair is sent as the reveal start location.
        int[] startingLocation = new int[2];

        Intent intent = new Intent(this, MagazineActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        intent.putExtra("magazine", model);

        startActivity(intent);
        // Zero animation ids turn off the window transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Logs the trial event and then the success event, then opens selectedMagazine from the field,
     * not a passed argument.
     */
    private void openMagazineTrial() {
        eventParams.clear();
        eventParams.put("KEY", "MAGAZINE_OPENING_TRIAL");
        AppHelper.logEvent(firebaseAnalytics, eventParams);

        eventParams.clear();
        eventParams.put("KEY", "MAGAZINE_OPENING_TRIAL_SUCCEED");
        AppHelper.logEvent(firebaseAnalytics, eventParams);

        openMagazine(selectedMagazine);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            // Only the first result is checked because only one permission is requested; an empty
            // array or a denial opens nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                openMagazineTrial();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void showTermsDialog(String termsUrl) {
        View view = getLayoutInflater().inflate(R.layout.view_flipper, null);

        // Cancelable, so back or a touch outside can dismiss it too.
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();

        Toolbar termsToolbar  = (Toolbar) dialog.findViewById(R.id.toolbar);
        termsToolbar.setTitle(getString(R.string.temsandconditions));
        termsToolbar.setNavigationIcon(R.drawable.ic_back);

        // FLAG_SECURE goes on the activity's window, which blocks screenshots and display on
        // non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        termsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        termsWebView = (WebView) dialog.findViewById(R.id.wv1);
        // JavaScript is kept off for the terms page.
        termsWebView.getSettings().setJavaScriptEnabled(false);
        termsWebView.setWebViewClient(new TermsWebViewClient());

        menuState = 0;
        loadTermsUrl(termsUrl);

    }

    /**
     * Points at the web view of the latest terms dialog; each showTermsDialog replaces it.
     */
    private WebView termsWebView;

    private void loadTermsUrl(String url) {
        // The progress shown here is hidden in TermsWebViewClient.onPageFinished.
        showProgress(true);
        termsWebView.loadUrl(url);

        termsWebView.requestFocus(View.FOCUS_DOWN);
        // Gives the web view focus on each touch down and up; returning false still lets the
        // WebView handle the touch itself.
        termsWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void showMessage(String message) {
        showSnackbar(coordinatorLayout, message);
    }

    /**
     * Loads every link in the same web view and marks the terms as read once a page finishes.
     */
    private class TermsWebViewClient extends WebViewClient {
        private int loadState;
        private final int stateStarted = 1;
        private final int stateRedirected = 2;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // loadState is only written in this client.
            loadState = stateRedirected;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            }
            // Resets the menu to its idle state on each link load.
            menuState = 0;
            invalidateOptionsMenu();

            // The link is loaded above, so the WebView must not load it a second time.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadState = stateStarted;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
                // Any finished page load, redirected pages included, sets the terms flag.
                hideProgress();

                sessionPrefs.saveBoolean(true ,"MAGAZINE_TERMS");
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the year currently in the spinner.
        setMenuState(1);
        loadMagazines((String)spinner.getSelectedItem());
    }

}

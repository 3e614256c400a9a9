/*
 * Shows video articles in a two-column staggered grid inside the Dashboard, entered through a
 * reveal background that starts from a screen location given in the arguments. onCreateView binds
 * the views, sets up the grid and API client, then starts the reveal. Only when the reveal reports
 * it has finished is the adapter filled from locally stored articles, and a network load runs if
 * the stored list is stale or empty. Pull-to-refresh also reloads. Each load sets the dashboard's
 * menuState to 1, and its callback resets it, stops the spinner and saves flags from the response
 * into session prefs. Tapping an article opens the player for signed-in subscribers; other users
 * go to the intro screen or to login.
 */
package telrotia.eag.simba.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.adapter.VideoAdapter;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.models.Articles;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.ui.activity.BaseActivity;
import telrotia.eag.simba.ui.activity.IntroActivity;
import telrotia.eag.simba.ui.activity.VideoViewActivity;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class VideoFragment extends DashboardFragment
        implements SwipeRefreshLayout.OnRefreshListener, VideoAdapter.ItemClickListener, RevealBackgroundView.OnStateChangeListener {


    /**
     * These view fields are filled by VideoFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView.
     */
    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;

    @BindView(R.id.rvUserProfile)
    RecyclerView rvUserProfile;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;

    /**
     * Each field holds only the newest request callback of its kind, so onDetach can cancel it.
     */
    CancellableCallback<Articles> articlesCallback;
    CancellableCallback<GenericCallback> viewCountCallback;

    /**
     * Created only in onStateChanged once the reveal has finished; it stays null before that.
     */
    private VideoAdapter adapter;
    private NetworkService networkService;

    /**
     * The start location is stored in the arguments and read only on a fresh creation, when the
     * reveal animation is started from it.
     */
    public static VideoFragment newInstance(int[] startLocation) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putIntArray("reveal_start_location", startLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list, container, false);
        // Binding must come first, because setupList and setupRevealBackground use the bound
        // views.
        ButterKnife.bind(this, view);
        setupList();
        setupRevealBackground(savedInstanceState);
        swipeContainer.setOnRefreshListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    private void setupList() {
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvUserProfile.setLayoutManager(staggeredGridLayoutManager);
        rvUserProfile.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change, including the first drag, locks the adapter's
                // animations.
                adapter.setAnimationsLocked(true);
            }
        });
        // dashboard was set in DashboardFragment.onCreate, which runs before onCreateView.
        networkService = NetworkServiceFactory.createApiService(dashboard.remoteConfig);

    }

    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setOnStateChangeListener(this);

        // On a fresh creation the reveal plays from the stored location; on a restored instance it
        // jumps straight to its last frame.
        if (savedInstanceState == null) {
            final int[] location = getArguments().getIntArray("reveal_start_location");
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new android.view.ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself, so the reveal starts only once, at the
                            // first pre-draw after layout; returning true lets that frame draw.
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(location);
                            return true;
                        }
                    });
        } else {
            // On a restored instance the animation is skipped.
            vRevealBackground.setToFinishedFrame();
            adapter.setAnimationsLocked(true);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both pending requests are cancelled, because their callbacks use the dashboard and the
        // bound views.
        if (articlesCallback != null)
            articlesCallback.cancel();

        if (viewCountCallback != null)
            viewCountCallback.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item shows the "no items" snackbar before the default handling runs.
        dashboard.showSnackbar(coordinatorLayout, getString(R.string.noitems));
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh puts the dashboard in its busy state and reloads; the callback stops the
        // spinner.
        dashboard.setMenuState(1);
        loadArticles();
    }

    @Override
    public void onStateChanged(int state) {
        // The grid stays hidden while the reveal runs and is filled only when it reports
        // STATE_FINISHED.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            rvUserProfile.setVisibility(View.VISIBLE);
            // The adapter starts with the locally stored articles that Article.getArticles returns
            // for 2L, so cached items appear before any network call.
            adapter = new VideoAdapter(dashboard, Article.getArticles(dashboard, 2L));
            adapter.setItemClickListener(this);
            rvUserProfile.setAdapter(adapter);
            onAdapterAttached();
            // For example, a time saved 11 minutes ago gives a difference of 660000 ms, which is
            // above the 600000 ms limit, so a load starts even when the list is full.
            long last_update_time = dashboard.sessionPrefs.getLong("last_update_time_live_exclusive");
            // reload when the cached list is older than ten minutes or empty
            if ((System.currentTimeMillis() - last_update_time) > (10 * 60 * 1000) ||
                    adapter.getItemCount() == 0) {
                // The spinner is turned on only if it is not already showing, so a pull-to-refresh
                // in progress is not restarted.
                if (!swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(true);
                }
                loadArticles();
            }
        } else {
            // Any state other than finished hides the grid.
            rvUserProfile.setVisibility(View.INVISIBLE);
        }
    }


    private void onAdapterAttached() {
    }


    public void loadArticles() {
        // Marks the dashboard busy; every callback path sets it back to 0.
        dashboard.menuState = 1;

        // The old callback is passed into the new one, and the field then points to the newest
        // request.
        articlesCallback = new CancellableCallback<Articles>(articlesCallback) {
            @Override
            public void onResponse(Call<Articles> call, Response<Articles> response) {
                if (response.isSuccessful()) {
                    // The flag is stored only when the server sends it; a null value leaves the
                    // previously stored value unchanged.
                    if (response.body().getContentFree() != null) {
                        boolean is_content_free = response.body().getContentFree();
                        dashboard.sessionPrefs.setContentFree(is_content_free);
                    }
                    if (response.body().getArticles() != null) {
                        adapter.updateArticles(response.body().getArticles());
                        // The timestamp is saved only when articles arrive, so a response without
                        // a list leaves the old time and the next reveal may reload again.
                        dashboard.sessionPrefs.putLong(System.currentTimeMillis(),
                                "last_update_time_live_exclusive");
                    } else {
                        // The snackbar appears only when nothing is shown, so cached items stay on
                        // screen without a message.
                        if (adapter.getItemCount() == 0) {
                            dashboard.showSnackbar(coordinatorLayout, getString(R.string.noitems));
                        }
                    }
                    // Like the other flags, the live-stream values are written only when present.
                    if (response.body().getLiveStream() != null) {
                        boolean live_stream = response.body().getLiveStream();
                        dashboard.sessionPrefs.setLiveStream(live_stream);
                    }
                    if (response.body().getLiveStreamUrl() != null) {
                        String liveStreamUrl = response.body().getLiveStreamUrl();
                        dashboard.sessionPrefs.setLiveStreamUrl(liveStreamUrl);
                    }
                } else {
                    if (adapter.getItemCount() == 0) {
                        dashboard.showSnackbar(coordinatorLayout, getString(R.string.noitems));
                    }
                }
                // Runs after both the success and the error branch, so the busy state and spinner
                // never stay on after a response.
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }


            @Override
            public void onFailure(Call<Articles> call, Throwable t) {
                // The snackbar shows only while the fragment is visible; the busy state and the
                // spinner are cleared in any case.
                if (isVisible()) {
                    if (adapter.getItemCount() == 0) {
                        dashboard.showSnackbar(coordinatorLayout, getString(R.string.noitems));
                    }
                }
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        };

        // Requests articles with 2L and 0L, sending the device's current date and time from
        // CommonUtils.
        networkService.getSimbaLive(2L, 0L, CommonUtils.getCurrentDateTime(dashboard)).enqueue(articlesCallback);
    }

    /**
     * Reports one view of the article; the newest request's callback is kept so onDetach can
     * cancel it.
     */
    public void incrementViewCount(long article_id) {
        viewCountCallback = new CancellableCallback<GenericCallback>(viewCountCallback) {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if (response.isSuccessful()) {
                    boolean status = response.body().getSuccess();
                } else {
                    int statusCode = response.code();
                }
            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {

            }
        };

        networkService.view_count_article(article_id).enqueue(viewCountCallback);
    }

    @Override
    public void onArticleClick(View v, Article article) {
        // Both a user id and an access token must be non-empty; otherwise the user gets a sign-in
        // toast and the dashboard's login flow.
        if (!TextUtils.isEmpty(dashboard.sessionPrefs.getUserId()) &&
                !TextUtils.isEmpty(dashboard.sessionPrefs.getAccessToken())) {
            // The shared static eventParams map is cleared before each event, so the second event
            // carries only its own KEY.
            if (UserProperty.is_subscribed(dashboard)) {
                BaseActivity.eventParams.clear();
                BaseActivity.eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_TRIAL");
                AppHelper.logEvent(BaseActivity.firebaseAnalytics, BaseActivity.eventParams);

                BaseActivity.eventParams.clear();
                BaseActivity.eventParams.put("KEY", "OPENING_VIDEO_EXCLUSIVE_SUCCESS");
                AppHelper.logEvent(BaseActivity.firebaseAnalytics, BaseActivity.eventParams);

                // The view is counted before the player opens, whether or not playback later
                // succeeds.
                incrementViewCount(article.getId());
                Intent intent = new Intent(dashboard, VideoViewActivity.class);
                // Only the tapped view's vertical screen position is passed to the player, as its
                // drawing start location.
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                intent.putExtra("arg_drawing_start_location", startingLocation[1]);
                intent.putExtra("article", article);
                startActivity(intent);
                // Turns off the default activity transition.
                dashboard.overridePendingTransition(0, 0);
            } else {
                // Users who are signed in but not subscribed go to the intro screen with a zero
                // start location.
                IntroActivity.start(new int[2], dashboard);
                dashboard.overridePendingTransition(0, 0);
            }
        } else {
            CommonUtils.showLongToast(dashboard, getString(R.string.signin_notify));
            dashboard.login();
        }
    }

}

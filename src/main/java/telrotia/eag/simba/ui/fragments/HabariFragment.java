/*
 * Shows a feed of articles in a swipe-to-refresh list inside the dashboard, using the `dashboard`
 * reference it gets from DashboardFragment. It loads articles from the network service and stamps
 * the time of each good load. It also reads an app-version minimum and content and live-stream
 * flags from the response. onCreateView must build the adapter and network service before anything
 * reads or loads, because the staleness check and loadArticles both use them. While a load is in
 * flight, dashboard.menuState is 1; both callback paths set it back to 0 and refresh the options
 * menu. Tapping an article opens its details only for a signed-in, subscribed user.
 */
package telrotia.eag.simba.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.adapter.FeedAdapterNew;
import telrotia.eag.simba.adapter.FeedItemAnimator;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.models.Articles;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.ui.activity.DetailsActivity;
import telrotia.eag.simba.ui.activity.IntroActivity;

/**
 * Serves as the refresh listener for swipeContainer and as the item listener for feedAdapter, so
 * swipes and card taps both come back to this object.
 */
public class HabariFragment extends DashboardFragment implements
        SwipeRefreshLayout.OnRefreshListener, FeedAdapterNew.FeedItemListener {


    /**
     * These views are filled by ButterKnife.bind in onCreateView and stay null until then.
     */
    @BindView(R.id.content)
    CoordinatorLayout clContent;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    /**
     * Built in setupRecyclerView. A successful load replaces its whole list through setArticles.
     */
    private FeedAdapterNew feedAdapter;
    /**
     * Built from dashboard.remoteConfig in setupRecyclerView, so loadArticles and countArticleView
     * only work after onCreateView has run.
     */
    private NetworkService networkService;
    /**
     * Replaced by each loadArticles call, which passes the previous callback to the new one's
     * constructor. onDetach cancels whichever is current.
     */
    CancellableCallback<Articles> articlesCall;
    CancellableCallback<GenericCallback> viewCountCall;
    boolean initialized = false;
    private boolean pendingRefresh = false;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static HabariFragment newInstance() {

        HabariFragment frag = new HabariFragment();
        Bundle b = new Bundle();
        frag.setArguments(b);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.habari_frag,
                container, false);
        // Binding must come first, since the next lines use swipeContainer and mRecyclerView.
        ButterKnife.bind(this, v);
        swipeContainer.setOnRefreshListener(this);
        // Must run before the staleness check below, which calls feedAdapter.getItemCount().
        setupRecyclerView();
        // While the stored flag is set, a minimum version not above "0" clears it. An app older
        // than the minimum, e.g. "2.9" against "2.10", shows the dialog and leaves the flag set,
        // so the dialog comes back on the next view creation. Otherwise the flag is cleared.
        if (dashboard.sessionPrefs.isUpdateRequired()) {
            // Versions are compared part by part, so a "2.10" minimum is newer than "2.9".
            String minVersion = dashboard.sessionPrefs.getUpdateVersion();
            String appVersion = CommonUtils.getAppVersionName(dashboard);
            if (CommonUtils.compareVersions(minVersion, "0") > 0) {
                if (CommonUtils.compareVersions(appVersion, minVersion) < 0) {
                    dashboard.showUpdateDialog(minVersion);
                } else {
                    dashboard.sessionPrefs.setUpdateRequired(false);
                }
            } else {
                dashboard.sessionPrefs.setUpdateRequired(false);

            }

        }

        // Written only by a successful loadArticles. Example: stamp 12:00:00, now 12:11:00 gives
        // delta 660000 ms, above 600000, so the feed reloads.
        long last_update_time = dashboard.sessionPrefs.getLong("last_update_time_news");


        long currentTime = System.currentTimeMillis();

        long delta = currentTime - last_update_time;

        // Reload when the cached feed is older than ten minutes or empty
        if (delta > 1000 * 60 * 10 || feedAdapter.getItemCount() == 0) {
            // Turns the spinner on only if it is not already showing; the load callbacks turn it
            // off.
            if (!swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(true);
            loadArticles();
        }
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        return v;
    }

    private void setupRecyclerView() {

        // The extra layout space makes the list lay out items 300 px beyond the visible area, so
        // cards are ready before they scroll in.
        LinearLayoutManager layout_manager = new LinearLayoutManager(dashboard) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }


        };
        mRecyclerView.setLayoutManager(layout_manager);


        // The list starts with what Article.getArticles returns for 1L, the same value
        // loadArticles sends, so it has content before the network answers.
        feedAdapter = new FeedAdapterNew(dashboard, Article.getArticles(dashboard, 1L));
        feedAdapter.setListener(this);
        mRecyclerView.setAdapter(feedAdapter);
        mRecyclerView.setItemAnimator(new FeedItemAnimator());

        networkService = NetworkServiceFactory.createApiService(dashboard.remoteConfig);

    }


    /**
     * Can be called from onCreateView or a swipe; each call starts a new request and a new
     * callback.
     */
    public void loadArticles() {

        dashboard.menuState = 1;

        articlesCall = new CancellableCallback<Articles>(articlesCall) {
            @Override
            public void onResponse(Call<Articles> call, Response<Articles> response) {
                // On a successful response, a non-null list replaces the adapter's items. A null
                // list keeps the old items and warns only when nothing is shown.
                if (response.isSuccessful()) {
                    Articles articles = response.body();
                    if ((articles.getArticles() != null)) {
                        feedAdapter.setArticles(response.body().getArticles());
                        // The time is stamped only here, so failed or empty loads leave the
                        // ten-minute clock running and the next view creation retries.
                        dashboard.sessionPrefs.putLong(System.currentTimeMillis(), "last_update_time_news");


                    } else if (feedAdapter.getItemCount() == 0) {
                        dashboard.showSnackbar(dashboard.clContent, getString(R.string.noitems));
                    }
                    // The server's minimum is compared straight away, with no "0" guard. A newer
                    // or equal app clears the stored flag, and an older one shows the dialog.
                    if (response.body().getAppVersion() != null) {
                        String minVersion = response.body().getAppVersion();
                        String appVersion = CommonUtils.getAppVersionName(dashboard);
                        if (CommonUtils.compareVersions(appVersion, minVersion) < 0) {
                            dashboard.showUpdateDialog(minVersion);
                        } else {
                            dashboard.sessionPrefs.setUpdateRequired(false);
                        }

                    }

                    // Each boxed field is checked for null before unboxing; a field the server
                    // leaves out keeps its stored value.
                    if (response.body().getContentFree() != null) {
                        boolean contentFreeMode = response.body().getContentFree();
                        dashboard.sessionPrefs.setContentFree(contentFreeMode);
                    }

                    if (response.body().getLiveStream() != null) {

                        boolean liveStreamMode = response.body().getLiveStream();
                        dashboard.sessionPrefs.setLiveStream(liveStreamMode);
                    }

                    if (response.body().getLiveStreamUrl() != null) {

                        String liveStreamUrl = response.body().getLiveStreamUrl();
                        dashboard.sessionPrefs.setLiveStreamUrl(liveStreamUrl);
                    }

                } else {
                    // On an HTTP error the adapter keeps its items; the snackbar appears only if
                    // the list is empty.
                    if (feedAdapter.getItemCount() == 0) {
                        dashboard.showSnackbar(dashboard.clContent, getString(R.string.noitems));
                    }
                }
                // Runs after either branch, so menuState returns to 0 and the menu is rebuilt
                // whatever the response was.
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();

                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<Articles> call, Throwable t) {
                // Network or parse failures get the same cleanup as a response, but change no
                // stored settings.
                if (feedAdapter.getItemCount() == 0) {
                    dashboard.showSnackbar(dashboard.clContent, getString(R.string.noitems));
                }
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();

                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }

            }
        };
        // Retrofit runs the request in the background and, on Android, delivers the callback on
        // the main thread, where the views are touched.
        networkService.getArticles(dashboard.sessionPrefs.getUserId(), 1L, Article.getId(dashboard), CommonUtils.getAppVersionName(dashboard)).enqueue(articlesCall);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Reports one view of article_id. Neither callback changes the UI or stored state.
     */
    public void countArticleView(long article_id) {
        // Each call replaces viewCountCall, so onDetach cancels only the most recent view-count
        // request directly.
        viewCountCall = new CancellableCallback<GenericCallback>(viewCountCall) {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if (response.isSuccessful()) {

                    boolean success = response.body().getSuccess();

                } else {
                    int status_code = response.code();
                }

            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {

            }
        };
        networkService.view_count_article(article_id).enqueue(viewCountCall);

    }


    @Override
    public void onRefresh() {
        // Called by the swipe gesture; loadArticles then sets menuState to 1 again and stops the
        // spinner when done.
        dashboard.setMenuState(1);
        loadArticles();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels the in-flight callbacks, whose bodies call getString and touch views, both of
        // which need an attached fragment.
        if (articlesCall != null) {
            articlesCall.cancel();
        }

        if (viewCountCall != null) {
            viewCountCall.cancel();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu selection shows the no-items snackbar before passing the item to the
        // superclass.
        dashboard.showSnackbar(dashboard.clContent, getString(R.string.noitems));

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);


    }


    @Override
    public void onArticleLongClicked(View view, Article article) {

    }

    @Override
    public void onArticleClicked(View view, Article article) {

        // An empty access token or user id sends the user to sign in instead of opening the
        // article.
        if (TextUtils.isEmpty(dashboard.sessionPrefs.getAccessToken()) || (TextUtils.isEmpty(dashboard.sessionPrefs.getUserId()))) {
            CommonUtils.showLongToast(dashboard, getString(R.string.signin_notify));
            dashboard.login();
        } else {
            // Non-subscribers see IntroActivity, started with a {0, 0} location. The zero
            // transition switches off the window animation.
            if (!UserProperty.is_subscribed(dashboard)) {
                int[] location = new int[2];
                IntroActivity.start(location, dashboard);
                dashboard.overridePendingTransition(0, 0);
                return;
            } else {
                // Articles that are not viewable ignore the tap, and no view is counted.
                if (article.isViewable()) {
                    countArticleView(article.getId());
                    Intent intent = new Intent(dashboard, DetailsActivity.class);
                    int[] startingLocation = new int[2];
                    // Only the Y coordinate goes to DetailsActivity. Example: a card whose top is
                    // at 540 px on screen sends 540.
                    view.getLocationOnScreen(startingLocation);
                    intent.putExtra("arg_drawing_start_location", startingLocation[1]);
                    intent.putExtra("article", article);
                    startActivity(intent);
                    dashboard.overridePendingTransition(0, 0);

                }
            }
        }

    }

}

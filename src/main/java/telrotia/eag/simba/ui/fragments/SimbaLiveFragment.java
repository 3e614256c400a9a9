/*
 * Lists the club's YouTube playlist on the dashboard. onCreateView seeds the adapter and calls
 * loadVideos when a reload is due, and the swipe gesture and the refresh menu item also call it.
 * loadVideos enqueues one playlistItems request. Its callback replaces the list and records the
 * fetch time under "last_update_time_simba_live" in the dashboard's session preferences. On every
 * outcome it also sets dashboard.menuState back to 0 and stops the swipe spinner. The newest
 * callback is kept in playlistCall so onDetach can cancel it.
 */
package telrotia.eag.simba.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.adapter.VideoAdapter2;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.models.Item;
import telrotia.eag.simba.models.Items;
import telrotia.eag.simba.ui.activity.VideoViewActivity;

/**
 * The club's YouTube playlist. It shows the stored videos at once and reloads them when the
 * stored list is older than ten minutes or empty. A tap plays the video in VideoViewActivity.
 */
public class SimbaLiveFragment extends DashboardFragment
        implements SwipeRefreshLayout.OnRefreshListener, VideoAdapter2.OnVideoClickListener {

    /**
     * The most items one playlistItems page may hold.
     */
    private static final long MAX_RESULTS = 50L;

    CoordinatorLayout clContent;
    SwipeRefreshLayout swipeContainer;
    RecyclerView mRecyclerView;
    private VideoAdapter2 adapter;
    private NetworkService youtubeService;
    /**
     * Newest callback; each loadVideos passes the previous one to the new callback's constructor.
     */
    CancellableCallback<Items> playlistCall;

    public static SimbaLiveFragment newInstance() {
        SimbaLiveFragment fragment = new SimbaLiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.habari_frag, container, false);
        clContent = (CoordinatorLayout) v.findViewById(R.id.content);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list);
        swipeContainer.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(dashboard));
        // Starts from the stored videos; setItems stores every list the playlist returns.
        adapter = new VideoAdapter2(dashboard, new Item().getItem(dashboard), this);
        mRecyclerView.setAdapter(adapter);
        youtubeService = NetworkServiceFactory.createYoutubeService();

        // Worked example: a stored 1,000,000 ms and a current 1,700,000 ms differ by 700,000,
        // above 600,000 (ten minutes), so the list reloads; at 1,500,000 it reloads only if the
        // adapter is empty.
        long lastUpdateTime = dashboard.sessionPrefs.getLong("last_update_time_simba_live");
        // reload when the stored list is older than ten minutes or empty
        if (System.currentTimeMillis() - lastUpdateTime > 10 * 60 * 1000 || adapter.getItemCount() == 0) {
            // Shows the spinner for this automatic load, since no swipe started it.
            if (!swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(true);
            loadVideos();
        }
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * Fetches the playlist named by the remote-config settings youtube_playlist_id and
     * youtube_key. menuState is 1 while the request is open.
     */
    public void loadVideos() {
        // Set directly, so the menu is not redrawn here; the refresh paths call setMenuState(1)
        // first, which does redraw it.
        dashboard.menuState = 1;

        playlistCall = new CancellableCallback<Items>(playlistCall) {
            @Override
            public void onResponse(Call<Items> call, Response<Items> response) {
                // An empty items list still counts as success: it replaces the shown videos and
                // updates the fetch time.
                if (response.isSuccessful() && response.body().getItems() != null) {
                    adapter.setItems(response.body().getItems());
                    // Value first, then key: this is the time the ten-minute check in onCreateView
                    // compares against.
                    dashboard.sessionPrefs.putLong(System.currentTimeMillis(), "last_update_time_simba_live");
                } else if (adapter.getItemCount() == 0) {
                    dashboard.showSnackbar(clContent, getString(R.string.noitems));
                }
                // Puts the refresh item back on every outcome, since loadVideos switched to the
                // progress item.
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<Items> call, Throwable t) {
                // Stored videos stay on screen; the snackbar appears only when there are none.
                if (adapter.getItemCount() == 0) {
                    dashboard.showSnackbar(clContent, getString(R.string.noitems));
                }
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        };

        // The "snippet" part is needed because onItemSelected reads snippet.resourceId.videoId; no
        // page token is sent, so at most the first MAX_RESULTS items load.
        youtubeService.getPlaylist("snippet",
                dashboard.remoteConfig.getString("youtube_playlist_id"),
                dashboard.remoteConfig.getString("youtube_key"),
                MAX_RESULTS).enqueue(playlistCall);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.releaseLoaders();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null until the first loadVideos; cancelled here because both callbacks use dashboard and
        // this fragment's views.
        if (playlistCall != null)
            playlistCall.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // BaseActivity dispatches taps on the refresh item's view here; setMenuState(1) swaps in
        // the progress item before the request starts.
        if (item.getItemId() == R.id.action_refresh) {
            dashboard.setMenuState(1);
            loadVideos();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The pull gesture has already shown the spinner, so only the menu state and the request
        // are started.
        dashboard.setMenuState(1);
        loadVideos();
    }

    /**
     * VideoViewActivity plays a YouTube video when "bundle_type" is 0, taking the video id from
     * the article's content.
     */
    @Override
    public void onItemSelected(Item video) {
        Article article = new Article();
        // Only the video id is copied into the article; no other snippet field is passed on.
        article.setContent(video.getSnippet().getResourceId().getVideoId());
        Intent intent = new Intent(dashboard, VideoViewActivity.class);
        intent.putExtra("bundle_type", 0);
        intent.putExtra("article", article);
        startActivity(intent);
        // Zero resources switch off the activity transition animation.
        dashboard.overridePendingTransition(0, 0);
    }
}

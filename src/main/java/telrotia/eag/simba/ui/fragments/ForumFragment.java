/*
 * Shows forum threads in a list that is first filled from locally stored articles and then
 * reloaded from the network. The dashboard field from DashboardFragment supplies session prefs,
 * remote config, snackbars and the login flow. onCreateView calls loadArticles only when the
 * stored list is stale or empty, while the swipe gesture and the refresh menu always call it.
 * Besides the articles, each reply can update the content-free and live-stream flags, the stream
 * URL and the update check. Opening a thread or writing a post needs both a user id and an access
 * token in the prefs. Otherwise the login flow starts.
 */
package telrotia.eag.simba.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.adapter.FeedItemAnimator;
import telrotia.eag.simba.adapter.ForumAdapter;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.models.Articles;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.ui.activity.DetailsActivity;
import telrotia.eag.simba.util.CommonUtils;

public class ForumFragment extends DashboardFragment implements SwipeRefreshLayout.OnRefreshListener, ForumAdapter.ForumItemListener {

    private NetworkService service;

    private ForumAdapter adapter;

    private boolean initialized = false;
    boolean loading = false;

    @BindView(R.id.content)
    CoordinatorLayout clContent;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Callbacks of the latest list and view-count requests; both are cancelled in onDetach.
     */
    CancellableCallback<Articles> articlesCallback;
    CancellableCallback<GenericCallback> viewCountCallback;
    /**
     * Set each time the post dialog opens, and read by its submit handler.
     */
    private EditText postTitle;
    private EditText postContent;

    public static ForumFragment newInstance() {
        ForumFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ForumFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.habari_frag, container, false);

        ButterKnife.bind(this, view);

        // setupList must run first, because it creates the adapter read in the staleness check and
        // the service that loadArticles uses.
        setupList();

        swipeContainer.setOnRefreshListener(this);
        // Time in milliseconds of the last load that returned a list of articles.
        long lastupdatetime = dashboard.sessionPrefs.getLong("last_update_time_forum");

        // Reload when the cached list is older than ten minutes or empty
        if ((System.currentTimeMillis() - lastupdatetime) > 600000L || adapter.getItemCount() == 0) {
            if (!swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(true);
            }
            loadArticles();

        }

        setHasOptionsMenu(true);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either value missing sends the user to login instead of opening the post dialog.
                if(TextUtils.isEmpty(dashboard.sessionPrefs.getUserId()) || TextUtils.isEmpty(dashboard.sessionPrefs.getAccessToken())) {
                    dashboard.login();
                } else {
                    showNewPostDialog();
                }

            }
        });

        fab.setVisibility(View.VISIBLE);

        return view;
    }

    private void setupList() {

        // Lays out an extra 300 pixels of rows beyond the visible area, so rows are ready before
        // they scroll into view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(dashboard) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };

        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is seeded from stored articles using the same 3L value that loadArticles
        // later passes to getForumThreads.
        adapter = new ForumAdapter(dashboard, Article.getArticles(dashboard, 3L));
        adapter.setListener(this);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setItemAnimator(new FeedItemAnimator());

        service = NetworkServiceFactory.createApiService(dashboard.remoteConfig);

    }

    /**
     * Replaces the list with the server's threads and stores the extra flags the reply carries;
     * after either result, the menu state and spinner are reset.
     */
    public void loadArticles() {
        dashboard.menuState = 1;
        articlesCallback = new CancellableCallback<Articles>(articlesCallback) {
            @Override
            public void onResponse(Call<Articles> call, Response<Articles> response) {
                if (response.isSuccessful()) {
                    // Each optional field is checked for null, so a reply that omits it leaves the
                    // stored value unchanged.
                    if (response.body().getContentFree() != null) {
                        boolean isFree = response.body().getContentFree();
                        dashboard.sessionPrefs.setContentFree(isFree);
                    }

                    if (response.body().getArticles() != null) {
                        adapter.setArticles(response.body().getArticles());
                        // The timestamp is written only when articles arrive, so a reply without
                        // them keeps the cache stale and the next view reloads.
                        dashboard.sessionPrefs.putLong(System.currentTimeMillis(), "last_update_time_forum");
                    } else {
                        // The no-items snackbar appears only when there is nothing already on
                        // screen.
                        if (adapter.getItemCount() == 0)
                            dashboard.showSnackbar(dashboard.clContent, getString(R.string.noitems));
                    }

                    if (response.body().getLiveStream() != null) {
                        boolean islive = response.body().getLiveStream();
                        dashboard.sessionPrefs.setLiveStream(islive);
                    }

                    if (response.body().getLiveStreamUrl() != null) {
                        String streamUrl = response.body().getLiveStreamUrl();
                        dashboard.sessionPrefs.setLiveStreamUrl(streamUrl);
                    }

                    if (response.body().getAppVersion() != null) {
                        // Both versions are compared part by part. For example, server "2.10"
                        // against installed "2.9" shows the update dialog. An equal or newer
                        // install clears the update flag.
                        String minVersion = response.body().getAppVersion();
                        String appVersion = CommonUtils.getAppVersionName(dashboard);
                        if (CommonUtils.compareVersions(appVersion, minVersion) < 0) {
                            dashboard.showUpdateDialog(minVersion);
                        } else {
                            dashboard.sessionPrefs.setUpdateRequired(false);
                        }
                    }
                } else {
                    if (adapter.getItemCount() == 0)
                        dashboard.showSnackbar(dashboard.clContent, getString(R.string.noitems));
                }
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Articles> call, Throwable t) {
                Log.e("onFailure", "error loading from API " + t.getMessage());
                // A NullPointerException while showing the snackbar is printed and skipped, so the
                // menu and spinner are still reset below.
                try {
                    if (adapter.getItemCount() == 0)
                        dashboard.showSnackbar(dashboard.clContent, getString(R.string.noitems));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                dashboard.menuState = 0;
                dashboard.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);

            }
        };

        // Sends the 3L value, the id from Article.getId and the app version name with the request.
        service.getForumThreads(3L, Article.getId(dashboard), CommonUtils.getAppVersionName(dashboard)).enqueue(articlesCallback);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reports a view of the article with the given id; neither result path changes any state or
     * the UI.
     */
    public void recordView(long id) {
        viewCountCallback = new CancellableCallback<GenericCallback>(viewCountCallback){

            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if(response.isSuccessful()){
                    response.body().getSuccess().booleanValue();
                } else {
                    response.code();
                }
            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {

            }
        };
        service.view_count_article(id).enqueue(viewCountCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (articlesCallback != null)
            articlesCallback.cancel();
        if (viewCountCallback != null)
            viewCountCallback.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_refresh) {
            dashboard.setMenuState(1);
            showLoading(getString(R.string.loading));
            loadArticles();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        dashboard.setMenuState(1);
        loadArticles();
    }

    @Override
    public void onArticleClicked(View viewroot, Article article) {
        // Without both a user id and a token, the user sees a sign-in toast and the login flow,
        // and no view is recorded.
        if(TextUtils.isEmpty(dashboard.sessionPrefs.getUserId()) || TextUtils.isEmpty(dashboard.sessionPrefs.getAccessToken())) {
            CommonUtils.showLongToast(dashboard, getString(R.string.signin_notify));
            dashboard.login();
        } else {

            // Threads that are not viewable are ignored: no view is recorded and nothing opens.
            if (!article.isViewable()) return;

            recordView(article.getId());

            Intent intent = new Intent(dashboard, DetailsActivity.class);
            // Passes the row's top y coordinate on screen under "arg_drawing_start_location"
            // together with the article.
            int[] screenLocation = new int[2];
            viewroot.getLocationOnScreen(screenLocation);
            intent.putExtra("arg_drawing_start_location", screenLocation[1]);
            intent.putExtra("article", article);
            intent.putExtra("type", 1);
            startActivity(intent);
            // Zero for both animations turns off the default window transition.
            dashboard.overridePendingTransition(0, 0);
        }

    }

    /**
     * Opens a full post form in a dialog that back and outside taps cannot close, so only the
     * cancel button or a successful submit dismisses it.
     */
    private void showNewPostDialog() {

        LayoutInflater inflater = dashboard.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.new_post, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setCancelable(false);
        dialog.setContentView(dialoglayout);
        dialog.show();

        postContent = (EditText) dialog.findViewById(R.id.etPostContent);

        postTitle = (EditText) dialog.findViewById(R.id.etPostTitle);

        Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        if (toolbar != null){
            toolbar.setTitle(getString(R.string.posting_post));
        }

        // Replaces the service with a new one built from the current remote config.
        service = NetworkServiceFactory.createApiService(dashboard.remoteConfig);

        FloatingActionButton fabSubmit = (FloatingActionButton) dialoglayout.findViewById(R.id.fab_submit_post);

        FloatingActionButton cancel = (FloatingActionButton) dialoglayout.findViewById(R.id.fab_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dashboard.hideKeyboard();
                dialog.dismiss();
            }
        });

        fabSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dashboard.hideKeyboard();

                String title = postTitle.getText().toString().trim();
                String content = postContent.getText().toString().trim();

                // After trimming, the title needs at least 5 characters and the content at least
                // 3; for example "Goal" fails and "Goal!" passes.
                if (TextUtils.isEmpty(title) || title.length() < 5) {
                    postTitle.requestFocus();
                    postTitle.setError(getString(R.string.fill_data_title));
                    return;
                }

                if (TextUtils.isEmpty(content) || content.length() < 3) {
                    postContent.requestFocus();
                    postContent.setError(getString(R.string.fill_data_post));
                    return;
                }

                // Apostrophes and "http" are removed and each pair of question marks becomes one,
                // left to right: "Who's next???" becomes "Whos next??". The content is sent
                // unchanged.
                String cleanTitle = title.replaceAll("'", "").replace("??", "?").replace("http","");
                submitPost(cleanTitle, content);
            }

            // Sends title, content, a slug equal to the cleaned title and the app version as form
            // fields, authorised with the stored access token as a Bearer header.
            public void submitPost(String title, String content) {
                dashboard.showProgress(true);
                Map<String, String> fields = new HashMap<>();
                fields.put("title", title);
                fields.put("content", content);
                fields.put("slug", title);
                fields.put("app_version", CommonUtils.getAppVersionName(dashboard));

                service.postThread("Bearer " + dashboard.sessionPrefs.getAccessToken(), fields).enqueue(new Callback<GenericCallback>() {
                    @Override
                    public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                        Log.e("login", call.request().url() + " " + call.request().body());
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                // On success the fields are cleared, the dialog closes and the
                                // list reloads; any failure keeps the dialog and its text so the
                                // user can try again.
                                postTitle.setText("");
                                postContent.setText("");
                                dashboard.hideProgress();
                                dashboard.showSnackbar(dashboard.clContent, dashboard.getString(R.string.text_operation_success));
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                loadArticles();
                            } else {
                                dashboard.hideProgress();
                                dashboard.showSnackbar(dashboard.clContent, dashboard.getString(R.string.text_operation_failed));
                            }
                        } else {
                            Log.e("status", "status code " + response.code());
                            dashboard.hideProgress();
                            dashboard.showSnackbar(dashboard.clContent, dashboard.getString(R.string.text_operation_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericCallback> call, Throwable t) {
                        Log.e("login", call.request().url() + " " + call.request().body());
                        Log.e("onFailure", "error loading from API " + t.getMessage());
                        dashboard.hideProgress();
                        dashboard.showSnackbar(dashboard.clContent, dashboard.getString(R.string.text_operation_failed));
                    }
                });

            }
        });

    }

    public void showLoading(String loadingText) {

    }

}

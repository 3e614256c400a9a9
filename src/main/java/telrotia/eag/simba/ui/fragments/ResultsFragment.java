/*
 * Lists fixture results from the network service in a swipe-to-refresh list hosted by
 * ResultsActivity. Each view creation shows the spinner and calls loadFixtures. A swipe or the
 * refresh menu item calls it again. loadFixtures sets activity.menuState to 1, and both callback
 * paths set it back to 0, rebuild the menu and stop the spinner. onCreate must store the activity
 * first, because view creation and loading use it.
 */
package telrotia.eag.simba.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.adapter.FixtureAdapter;
import telrotia.eag.simba.models.Fixture;
import telrotia.eag.simba.models.Fixtures;
import telrotia.eag.simba.ui.activity.ResultsActivity;

public class ResultsFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.leaguename)
    TextView leaguename;
    @BindView(R.id.lineardate)
    LinearLayout lineardate;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    /**
     * These three views are looked up by findViewById in onCreateView, not bound by annotation.
     */
    private ImageView previousFixtureView;
    private TextView currentFixtureView;
    private ImageView nextFixtureView;
    private FixtureAdapter adapter;
    private NetworkService networkService;
    CancellableCallback<Fixtures> fixturesCall;
    private int page = 1;
    boolean loaded = false;
    private ResultsActivity activity;

    public static ResultsFragment newInstance() {

        ResultsFragment fragment = new ResultsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ResultsFragment() {


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not ResultsActivity. It is set here so
        // onCreateView can read activity.remoteConfig.
        activity = (ResultsActivity) getActivity();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records the first time the page becomes visible; loading happens in onCreateView
        // regardless.
        if (isVisibleToUser) {
            if (!loaded) {
                loaded = true;

            }

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recyclerview_layout, container, false);
        ButterKnife.bind(this, view);
        Context context = view.getContext();
        previousFixtureView = (ImageView) view.findViewById(R.id.previous_fixture);
        currentFixtureView = (TextView) view.findViewById(R.id.current_fixture);
        nextFixtureView = (ImageView) view.findViewById(R.id.next_fixture);
        // The shared layout shows the league name and hides the date row for this screen.
        leaguename.setVisibility(View.VISIBLE);
        lineardate.setVisibility(View.GONE);

        // Starts with an empty list and a click listener that does nothing; the list is filled
        // only by setFixtures in loadFixtures.
        adapter = new FixtureAdapter(context,
                new ArrayList<Fixture>(0),
                new FixtureAdapter.OnFixtureClickListener() {
                    @Override
                    public void onFixtureClick(Fixture item) {

                    }
                }, 1);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // Tells RecyclerView its own size does not depend on adapter content, so item changes need
        // no full relayout.
        mRecyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);


        // Must be created before loadFixtures below, which enqueues on it.
        networkService = NetworkServiceFactory.createApiService(activity.remoteConfig);
        swipeContainer.setOnRefreshListener(this);


        // Unlike a staleness-checked feed, every view creation refetches the fixtures.
        if (!swipeContainer.isRefreshing())
            swipeContainer.setRefreshing(true);
        loadFixtures();
        setHasOptionsMenu(true);
        return view;
    }


    /**
     * Each call replaces fixturesCall, passing the previous one to the new callback's constructor;
     * onDetach cancels the current one.
     */
    public void loadFixtures() {
        activity.menuState = 1;
        fixturesCall = new CancellableCallback<Fixtures>(fixturesCall) {
            @Override
            public void onResponse(Call<Fixtures> call, Response<Fixtures> response) {
                if (response.isSuccessful()) {


                    // A success flag of false keeps the current list and shows the no-items toast.
                    if (response.body().getSuccess()) {
                        adapter.setFixtures(response.body().getFixtures());
                    } else {
                        CommonUtils.showLongToast(activity, getString(R.string.noitems));
                    }


                } else {

                    CommonUtils.showLongToast(activity, getString(R.string.noitems));


                }

                activity.menuState = 0;
                activity.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<Fixtures> call, Throwable t) {
                // Network or parse failures are logged and show a different toast from an empty or
                // HTTP-error result.
                Log.e("onFailure", "error loading from API " + t.getMessage());

                CommonUtils.showLongToast(activity, getString(R.string.text_operation_failed));


                // Same cleanup as onResponse, so the menu and spinner recover after a failure.
                activity.menuState = 0;
                activity.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }


            }
        };
        // The request carries only the app version name; the callback runs on the main thread.
        networkService.getResults(CommonUtils.getAppVersionName(activity)).enqueue(fixturesCall);

    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the pending callback, whose body uses getString and the views, which need an
        // attached fragment.
        if (fixturesCall != null) {
            fixturesCall.cancel();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            // Handles the refresh item the same way as a swipe and returns true to consume the
            // event.
            case R.id.action_refresh:

                activity.setMenuState(1);
                loadFixtures();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRefresh() {
        // Called by the swipe gesture; the spinner is already on, and the callback turns it off.
        activity.setMenuState(1);
        loadFixtures();

    }


}

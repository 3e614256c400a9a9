/*
 * Shows one list of fixtures fetched from the network, refreshed by the swipe gesture or the
 * refresh menu action, both of which go through loadFixtures. onCreate keeps the hosting
 * ResultsActivity, and onCreateView binds the views, builds the adapter and the service, turns on
 * the spinner and starts the first load. Each load sets the activity's menuState to 1, and both
 * callback paths set it back to 0, rebuild the options menu and stop the spinner. The latest
 * callback is kept in a field so onDetach can cancel it.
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
import android.widget.ImageButton;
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
import telrotia.eag.simba.adapter.FixtureAdapter;
import telrotia.eag.simba.models.Fixture;
import telrotia.eag.simba.models.Fixtures;
import telrotia.eag.simba.ui.activity.ResultsActivity;
import telrotia.eag.simba.util.CommonUtils;

/**
 * Implements both listener interfaces so swipe gestures and the prev and next buttons report to
 * this same instance.
 */
public class FixturesFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private NetworkService service;

    private FixtureAdapter adapter;
    private ResultsActivity activity;

    private int page = 1;

    boolean refreshing = false;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.leaguename)
    TextView leaguename;
    @BindView(R.id.laynext)
    LinearLayout laynext;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.prev)
    ImageButton prev;
    @BindView(R.id.next)
    ImageButton next;
    @BindView(R.id.current_fixture)
    TextView current_fixture;

    /**
     * Callback of the latest fixtures request; each load builds a new one from the previous one,
     * and onDetach cancels it.
     */
    CancellableCallback<Fixtures> fixturesCallback;

    /**
     * The argument bundle is empty; no arguments are read back anywhere in this class.
     */
    public static FixturesFragment newInstance() {
        FixturesFragment fragment = new FixturesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FixturesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The cast throws if the host is any other activity; this fragment depends on that
        // activity's remoteConfig and menuState.
        activity = (ResultsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recyclerview_layout, container, false);

        ButterKnife.bind(this, view);

        Context context = view.getContext();

        // League name and date label start hidden while the navigation row is shown; the label is
        // preset to today's date and replaced by the first fixture's date after a load.
        leaguename.setVisibility(View.GONE);
        current_fixture.setVisibility(View.GONE);
        laynext.setVisibility(View.VISIBLE);
        current_fixture.setText(CommonUtils.getCurrentDate());

        // The adapter starts with an empty list and gets its data through setFixtures; the click
        // listener is empty, so tapping a row does nothing.
        adapter = new FixtureAdapter(context,
                new ArrayList<Fixture>(0),
                new FixtureAdapter.OnFixtureClickListener() {
                    @Override
                    public void onFixtureClick(Fixture mfixture) {
                    }
                }, 0);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);

        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);

        // The service must exist before loadFixtures runs below, because loadFixtures enqueues on
        // it directly.
        service = NetworkServiceFactory.createApiService(activity.remoteConfig);

        swipeContainer.setOnRefreshListener(this);
        // The spinner is turned on only if it is off, and each callback turns it off again when
        // the load ends.
        if (!swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(true);
        }

        loadFixtures();

        // Needed so onOptionsItemSelected receives the refresh action.
        setHasOptionsMenu(true);

        next.setOnClickListener(this);
        prev.setOnClickListener(this);

        return view;
    }

    /**
     * Replaces the list with whatever the server returns, sending the app's version name with the
     * request; a failed or unsuccessful result leaves the old rows in place.
     */
    public void loadFixtures() {
        activity.menuState = 1;
        fixturesCallback = new CancellableCallback<Fixtures>(fixturesCallback) {
            @Override
            public void onResponse(Call<Fixtures> call, Response<Fixtures> response) {
                if (response.isSuccessful()) {
                    // A reply with HTTP success but a false success flag gets the same no-items
                    // toast as an HTTP error.
                    if (response.body().getSuccess()) {
                        adapter.setFixtures(response.body().getFixtures());
                        // The label takes the date of the first fixture in the order the server
                        // returned them; an empty list leaves it as it is.
                        if (!response.body().getFixtures().isEmpty())
                            current_fixture.setText(response.body().getFixtures().get(0).getDate());
                    } else {
                        CommonUtils.showLongToast(activity, getString(R.string.noitems));
                    }
                } else {
                    CommonUtils.showLongToast(activity, getString(R.string.noitems));
                }

                // Runs after both the success and the error branch, so the menu always leaves the
                // loading state once a reply arrives.
                activity.menuState = 0;
                activity.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Fixtures> call, Throwable t) {
                Log.e("onFailure", "error loading from API " + t.getMessage());
                // Network failures show a different toast from an empty or unsuccessful reply.
                CommonUtils.showLongToast(activity, getString(R.string.text_operation_failed));
                activity.menuState = 0;
                activity.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
            }
        };

        service.getFixtures(CommonUtils.getAppVersionName(activity)).enqueue(fixturesCallback);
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
        // Cancels the pending request's callback when the fragment leaves its activity.
        if (fixturesCallback != null)
            fixturesCallback.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_refresh) {
            // Sets the menu state on the activity before loading, the same way the swipe gesture
            // does.
            activity.setMenuState(1);
            loadFixtures();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture, which has already turned the spinner on.
        activity.setMenuState(1);
        loadFixtures();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev:
            case R.id.next:
        }
    }

}

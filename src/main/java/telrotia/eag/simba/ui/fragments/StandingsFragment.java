/*
 * Shows the league table in a RecyclerView under a header row and fetches it from a network
 * service built from the host activity's remote config. Every load goes through loadTable, whether
 * it comes from view creation, a swipe or the refresh menu item. loadTable marks the host's
 * menuState busy, enqueues getLog with the app's version name and keeps the callback in logsCall.
 * That callback either hands the rows to the adapter or shows a toast, then clears menuState,
 * rebuilds the options menu and stops the swipe spinner. onDetach cancels the most recent
 * callback.
 */
package telrotia.eag.simba.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.adapter.LogTableAdapter;
import telrotia.eag.simba.models.TableLog;
import telrotia.eag.simba.models.TableLogs;
import telrotia.eag.simba.ui.activity.ResultsActivity;
import telrotia.eag.simba.util.CommonUtils;

/**
 * League table hosted by ResultsActivity, in the order the server sends it. It loads on every
 * view creation, on swipe and on the refresh action.
 */
public class StandingsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set once in onCreate. loadTable and its callbacks read and write its menuState, and its
     * remoteConfig configures the network service.
     */
    private ResultsActivity activity;
    private LogTableAdapter adapter;
    private NetworkService networkService;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Package-private. It holds the callback of the latest loadTable call, is replaced on each
     * load, and is what onDetach cancels.
     */
    CancellableCallback<TableLogs> logsCall;

    /**
     * Builds the fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static StandingsFragment newInstance() {
        StandingsFragment fragment = new StandingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public StandingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ResultsActivity, or this cast throws ClassCastException.
        activity = (ResultsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_standings, container, false);
        Context context = view.getContext();
        setupHeader(view.findViewById(R.id.log_header));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // The adapter starts with an empty list, and loadTable's callback fills it; row clicks do
        // nothing.
        adapter = new LogTableAdapter(context,
                new ArrayList<TableLog>(0),
                new LogTableAdapter.OnLogClickListener() {
                    @Override
                    public void onLogSelected(TableLog log) {
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // relaying itself out.
        recyclerView.setHasFixedSize(true);

        // A new service is built each time the view is created, from the host's remoteConfig at
        // that moment.
        networkService = NetworkServiceFactory.createApiService(activity.remoteConfig);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // Turning the spinner on from code doesn't call onRefresh, so the first load is started
        // directly below.
        if (!swipeContainer.isRefreshing())
            swipeContainer.setRefreshing(true);
        loadTable();
        // Lets this fragment receive onOptionsItemSelected for the refresh action.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The header is a log_row of its own, so its columns line up with the rows below it.
     */
    private void setupHeader(View header) {
        ((TextView) header.findViewById(R.id.position)).setText(R.string.log_position);
        ((TextView) header.findViewById(R.id.team)).setText(R.string.log_team);
        ((TextView) header.findViewById(R.id.played)).setText(R.string.log_played);
        ((TextView) header.findViewById(R.id.won)).setText(R.string.log_won);
        ((TextView) header.findViewById(R.id.draw)).setText(R.string.log_draw);
        ((TextView) header.findViewById(R.id.lost)).setText(R.string.log_lost);
        ((TextView) header.findViewById(R.id.goaldiff)).setText(R.string.log_goaldiff);
        ((TextView) header.findViewById(R.id.points)).setText(R.string.log_points);
    }

    public void loadTable() {
        // menuState is 1 while loading and returns to 0 on every outcome.
        activity.menuState = 1;
        // The previous callback is passed to the new one's constructor, and logsCall then points
        // at the new one.
        logsCall = new CancellableCallback<TableLogs>(logsCall) {
            @Override
            public void onResponse(Call<TableLogs> call, Response<TableLogs> response) {
                // Rows are replaced only when the HTTP status succeeds, the body's success flag is
                // true and the table list is non-null. Otherwise the noitems toast shows and the
                // adapter keeps its old rows.
                if (response.isSuccessful() && response.body().getSuccess()
                        && response.body().getTableLog() != null) {
                    adapter.setItems(response.body().getTableLog());
                } else {
                    CommonUtils.showLongToast(activity, getString(R.string.noitems));
                }

                // Both outcomes end alike: they clear the busy state, rebuild the menu so it
                // reflects that, and hide the spinner.
                activity.menuState = 0;
                activity.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<TableLogs> call, Throwable t) {
                // Retrofit calls this on a network error or when the response can't be processed;
                // the adapter's rows stay as they were.
                Log.e("onFailure", "error loading from API " + t.getMessage());
                CommonUtils.showLongToast(activity, getString(R.string.text_operation_failed));

                activity.menuState = 0;
                activity.invalidateOptionsMenu();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        };
        // The call runs asynchronously. Retrofit on Android delivers callbacks on the main thread,
        // so they may touch views.
        networkService.getLog(CommonUtils.getAppVersionName(activity)).enqueue(logsCall);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the latest table callback when the fragment leaves its host.
        if (logsCall != null) {
            logsCall.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Marks the host busy, then reloads; the result is handled the same way as for a
                // swipe.
                activity.setMenuState(1);
                loadTable();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // The SwipeRefreshLayout calls this when the user swipes. Its spinner is already showing,
        // and the load's callback hides it.
        activity.setMenuState(1);
        loadTable();
    }
}

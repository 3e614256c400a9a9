/*
 * Lists events in a two-column staggered grid with pull-to-refresh; tapping an event opens
 * EventActivity. Once the reveal animation finishes, onStateChanged shows the list from locally
 * stored events and slides the header in. It then calls loadEvents when the user is logged in and
 * the data is old or empty. loadEvents replaces the adapter's events and stores the load time.
 * menuState and the swipe spinner mark a running load, and both callbacks clear them.
 */
package telrotia.eag.simba.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import butterknife.BindView;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.adapter.EventAdapter;
import telrotia.eag.simba.models.Event;
import telrotia.eag.simba.models.Events;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;

public class EventsActivity extends BaseSecureActivity implements SwipeRefreshLayout.OnRefreshListener, EventAdapter.EventClickListener, RevealBackgroundView.OnStateChangeListener {
    @BindView(R.id.vRevealBackground) RevealBackgroundView vRevealBackground;
    @BindView(R.id.rvUserProfile) RecyclerView rvUserProfile;
    @BindView(R.id.vUserDetails) View vUserDetails;
    @BindView(R.id.vUserProfileRoot) View vUserProfileRoot;
    @BindView(R.id.coordinator) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;
    /**
     * Callback of the newest events request; each new one takes the previous in its constructor,
     * and onStop cancels it.
     */
    CancellableCallback<Events> eventsCallback;

    private EventAdapter adapter;
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Starts the screen with the tap location from which the reveal circle grows.
     */
    public static void open(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, EventsActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        startingActivity.startActivity(intent);
    }

    @Override public void onStop() {
        super.onStop();
        if (eventsCallback != null) {
            eventsCallback.cancel();
        }
    }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_events);
      setBackIcon();
      initRecyclerView();
      setupRevealBackground(savedInstanceState);
      swipeContainer.setOnRefreshListener(this);
      eventParams.clear();
      eventParams.put("KEY", "EVENTS_VIEW_OPENED");
      AppHelper.logEvent(firebaseAnalytics, eventParams);
   }


  /**
   * On success with a list, the adapter's events are replaced and the time is saved under the key
   * EventActivity also uses. Otherwise the "no items" snackbar appears only when the grid is
   * empty. Both callbacks reset menuState, rebuild the menu and stop the refresh spinner if it is
   * running.
   */
  public void loadEvents() {
    menuState = 1;
    eventsCallback = new CancellableCallback<Events>(eventsCallback) {
      @Override
      public void onResponse(Call<Events> call, Response<Events> response) {

        if (response.isSuccessful()) {
          if(response.body().getEvents()!=null) {
            adapter.setEvents(response.body().getEvents());
            sessionPrefs.putLong(System.currentTimeMillis(), sessionPrefs.KEY_LAST_UPDATE_TIME_EVENT);
          }else{
            if(adapter.getItemCount()==0){
              showSnackbar(getString(R.string.noitems));
            }else{
              if(adapter.getItemCount()==0){
                showSnackbar(getString(R.string.noitems));
              }
            }
          }
        }else{
          if(adapter.getItemCount()==0){
            showSnackbar(getString(R.string.noitems));
          }
        }
        menuState = 0;
        invalidateOptionsMenu();
        if(swipeContainer.isRefreshing())
        swipeContainer.setRefreshing(false);
      }

      @Override
      public void onFailure(Call<Events> call, Throwable t) {
        menuState = 0;
        invalidateOptionsMenu();
       Log.e("reposne", call.request().url() + "");
        if(adapter.getItemCount()==0){
          showSnackbar(getString(R.string.noitems));
        }else{
          menuState = 0;
        }
        if(swipeContainer.isRefreshing())
        swipeContainer.setRefreshing(false);
      }
    };
    // The request carries the stored access token as a Bearer header and the app version name.
    networkService.getEvents("Bearer " + sessionPrefs.getAccessToken(), CommonUtils.getAppVersionName(this)).enqueue(eventsCallback);

  }

    /**
     * Sets up the grid and creates networkService, which loadEvents needs later. The adapter
     * itself is only assigned in onStateChanged.
     */
    private void initRecyclerView() {
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvUserProfile.setLayoutManager(staggeredGridLayoutManager);
        // Any change in scroll state tells the adapter to skip its item animation.
        rvUserProfile.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                adapter.setSkipAnimation(true);
            }
        });
        networkService = NetworkServiceFactory.createApiService(remoteConfig);

    }

  /**
   * A fresh start waits for the first pre-draw so the reveal starts from the tap location with the
   * view measured; the listener removes itself to run once. A restored screen jumps to the final
   * radius.
   */
  private void setupRevealBackground(Bundle savedInstanceState) {
    vRevealBackground.setOnStateChangeListener(this);
    if (savedInstanceState == null) {
      final int[] revealStartLocation = getIntent().getIntArrayExtra("reveal_start_location");
      vRevealBackground.getViewTreeObserver()
              .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override public boolean onPreDraw() {
                  vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                  vRevealBackground.startFromLocation(revealStartLocation);
                  return true;
                }
              });
    } else {
      vRevealBackground.setToFinalRadius();
      adapter.setSkipAnimation(true);
    }
  }



  /**
   * Until the reveal finishes, the grid and header stay invisible. On finish, the adapter is built
   * from locally stored events. A missing user id or token leads to login(). Otherwise events
   * reload when the last update is over 15 minutes (900000 ms) old or the grid is empty, with the
   * spinner shown first.
   */
  @Override public void onStateChanged(int state) {
    if (RevealBackgroundView.STATE_FINISHED == state) {
      rvUserProfile.setVisibility(View.VISIBLE);
      vUserProfileRoot.setVisibility(View.VISIBLE);
      adapter = new EventAdapter(this, Event.getEvent(this));
      adapter.setClickListener(this);
      rvUserProfile.setAdapter(adapter);
      animateHeader();
      long lastUpdateTime = sessionPrefs.getLong(sessionPrefs.KEY_LAST_UPDATE_TIME_EVENT);
        if(TextUtils.isEmpty(sessionPrefs.getUserId()) || TextUtils.isEmpty(sessionPrefs.getAccessToken())){
            login();
        }else {
            // reload when the cached data is older than 15 minutes or nothing is cached
            if (System.currentTimeMillis() - lastUpdateTime > 900000 || adapter.getItemCount() == 0) {

                if(!swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(true);
               loadEvents();
            }
        }
    } else {
        rvUserProfile.setVisibility(View.INVISIBLE);
        vUserProfileRoot.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Each view starts one own height above its place and slides down to it over 300 ms; the details
   * follow 200 ms after the header root.
   */
  private void animateHeader() {
    vUserProfileRoot.setTranslationY(-vUserProfileRoot.getHeight());
    vUserDetails.setTranslationY(-vUserDetails.getHeight());
    vUserProfileRoot.animate().translationY(0).setDuration(300).setInterpolator(interpolator);
    vUserDetails.animate()
        .translationY(0)
        .setDuration(300)
        .setStartDelay(200)
        .setInterpolator(interpolator)
    ;
  }


    /**
     * Logs the trial and the success events back to back, then opens the event. new int[2] makes
     * the reveal start from (0, 0), and turning off the window transition leaves the reveal as the
     * only animation.
     */
    @Override
    public void onItemClick(View view, Event event) {
        eventParams.clear();
        eventParams.put("KEY", "EVENT_VIEW_TRIAL");
        AppHelper.logEvent(firebaseAnalytics, eventParams);
        eventParams.clear();
        eventParams.put("KEY", "EVENT_VIEW_TRIAL_SUCCEED_SUBSCRIBED");
        AppHelper.logEvent(firebaseAnalytics, eventParams);
        EventActivity.open(new int[2], EventsActivity.this, event);
        overridePendingTransition(0, 0);
    }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  public void showSnackbar(String message){
    showSnackbar(coordinatorLayout, message);
  }


    /**
     * Pull-to-refresh: the spinner is already shown by the layout, so only the loading flag is set
     * before loading.
     */
    @Override
    public void onRefresh() {
        setMenuState(1);
        loadEvents();
    }
}

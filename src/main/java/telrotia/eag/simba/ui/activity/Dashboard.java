/*
 * Runs the main screen: a four-page tabbed pager, a livestream banner and a navigation drawer
 * whose items open other screens. On creation it may show a non-cancellable update prompt, loads
 * the stored livestream record and refreshes it from the network when none is stored or the stored
 * one is old, then connects the pager to the tabs. The livestream field is shared by onCreate,
 * onResume and the fetch callback, and each of them decides from it whether the banner plays or
 * stops. Drawer items and the banner tap both check for a stored user id and access token, then
 * for a subscription, before they open gated screens. The toolbar entry animation runs once per
 * fresh creation, started from the first options-menu build.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.ApplicationActivity;
import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.util.Preferences;
import telrotia.eag.simba.adapter.FeedAdapterNew;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.Mubashara;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.ui.fragments.ForumFragment;
import telrotia.eag.simba.ui.fragments.HabariFragment;
import telrotia.eag.simba.ui.fragments.SimbaLiveFragment;
import telrotia.eag.simba.ui.fragments.VideoFragment;
import telrotia.eag.simba.ui.view.LiveStreamingView;

public class Dashboard extends BaseDrawerActivity {

    /**
     * Looked up by id in onCreate rather than bound by annotation, then linked to the pager so
     * each tab takes its title from getPageTitle.
     */
    TabLayout tabLayout;
    @BindView(R.id.content)
    public CoordinatorLayout clContent;
    @BindView(R.id.livestreammains)
    public LiveStreamingView liveStreamingView;
    /**
     * Livestream request callback; each new fetch builds one from the previous instance and
     * replaces this field.
     */
    CancellableCallback<GenericCallback> livestreamCall;
    /**
     * Record read back from the local store, or null when none is stored; a status of 1 is what
     * makes the banner visible and play.
     */
    Mubashara livestream;
    /**
     * API client built from the remote config in onCreate, used by fetchLivestream.
     */
    private NetworkService networkService2;
    /**
     * Read only in refreshFeedDelayed, which does nothing while it is null.
     */
    private FeedAdapterNew feedAdapter;
    /**
     * True only for a fresh creation with no saved state, so a restored instance does not replay
     * the toolbar animation; cleared on the first options-menu build.
     */
    private boolean animatePending;
    private SectionsPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Starts in state 0; fetchLivestream sets 1 while its request is in flight and 0 when it
        // ends.
        menuState = 0;

        if (savedInstanceState == null) {
            animatePending = true;
        }

        // Must exist before fetchLivestream may run further down, since that request goes through
        // this client.
        networkService2 = NetworkServiceFactory.createApiService(remoteConfig);
        // Drawer item taps are delivered to onNavigationItemSelected.
        vNavigation.setNavigationItemSelectedListener(this);


        //update App if needed
        if (sessionPrefs.isUpdateRequired()) {
            // Both versions are compared as dotted version strings. For example, "2.10" is newer
            // than "2.9".
            String updateVersion = sessionPrefs.getUpdateVersion();
            String currentVersion = CommonUtils.getAppVersionName(this);

            // A zero update version clears the flag instead of prompting.
            if (CommonUtils.compareVersions(updateVersion, "0") > 0) {
                // Prompt only while the installed version is older: installed 2.9 against required
                // 2.10 prompts, while installed 2.10 or later clears the flag so no prompt appears
                // on later launches.
                if (CommonUtils.compareVersions(currentVersion, updateVersion) < 0) {
                    // showUpdateDialog saves the version and flag again, so the prompt comes back
                    // on each launch until the installed version catches up.
                    showUpdateDialog(updateVersion);
                } else {
                    sessionPrefs.setUpdateRequired(false);
                }
            } else {
                sessionPrefs.setUpdateRequired(false);
            }
        }

        // livestream
        livestream = Mubashara.getMubashara(this);

        // check the timestamp of the livestream video and fetch a new version
        long timeStamp = sessionPrefs.getLong("last_update_time_livestream");
        // Elapsed milliseconds since the time the fetch callback stored after its last successful
        // response.
        long diff = System.currentTimeMillis() - timeStamp;

        // The limit is 1,800,000 ms; a fetch made 45 minutes ago gives 2,700,000 and refetches,
        // and with no stored record the fetch runs whatever the age.
        if (diff > 1000 * 60 * 30 || livestream == null) { // 30 minutes
            fetchLivestream();
        }

        // The fragment manager keeps the page fragments, so getItem is asked for a page only when
        // that page does not exist yet.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Comes after setAdapter so the tabs are filled from the adapter's four page titles.
        tabLayout.setupWithViewPager(viewPager);

        // ---------------- analytics ----------------------
        eventParams.clear();
        // The shared eventParams map is cleared first so keys from an earlier event are not sent
        // with this one.
        eventParams.put("KEY", "APP_DASHBOARD_OPENING");
        AppHelper.logEvent(firebaseAnalytics, eventParams);
        // ---------------- analytics ----------------------


        if (livestream != null && livestream.getStatus() == 1) {
            liveStreamingView.setVisibility(View.VISIBLE);
        } else {
            liveStreamingView.setVisibility(View.GONE);
        }
        // The tap is wired whether or not a stream is stored yet, so a banner a later fetch shows
        // opens the live screen too.
        liveStreamingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user id or token gives a toast and the login flow; a signed-in user
                // without a subscription goes to the intro screen instead.
                if (!TextUtils.isEmpty(sessionPrefs.getUserId()) && !TextUtils.isEmpty(sessionPrefs.getAccessToken())) {

                    if (!UserProperty.is_subscribed(Dashboard.this)) {
                        IntroActivity.start(new int[2], Dashboard.this);
                        overridePendingTransition(0, 0);
                        return;
                    }

                    liveStreamingView.stopLive(); // stop video live while mubashara is live

                    Intent intent = new Intent(Dashboard.this, MubasharaViewActivity.class);
                    // Element 1 of a new zero-filled array, so the extra is always 0.
                    intent.putExtra("arg_drawing_start_location", (new int[2])[1]);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    CommonUtils.showLongToast(Dashboard.this, getString(R.string.signin_notify));
                    login();
                }
            }
        });


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with this action, delivered to the running instance, shows the feed's loading
        // item after a short wait.
        if ("action_show_loading_item".equals(intent.getAction())) {
            refreshFeedDelayed();
        } else if ("type".equals(intent.getAction())) {
            String title = intent.getStringExtra("title");
            String msg = intent.getStringExtra("msg");

        }
    }

    /**
     * Posts to a Handler on the calling thread's looper and after 500 ms shows the adapter's
     * loading item if an adapter is set.
     */
    private void refreshFeedDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (feedAdapter != null) {
                    feedAdapter.showLoading();
                }
            }
        }, 500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The first menu build is the earliest point in this class where the menu action views
        // animated below are used; the flag limits this to one run.
        if (animatePending) {
            animatePending = false;
            animateToolbarIn();
        }
        return true;
    }

    /**
     * Moves the toolbar, logo and the two menu action views up by one toolbar height (56 dp in
     * pixels) and slides each back to 0 over 300 ms, with start delays of 300, 400 and 500 ms.
     * Both action views finish at 500 + 300 = 800 ms and each calls onToolbarAnimationEnd, so that
     * hook fires twice.
     */
    public void animateToolbarIn() {
        int toolbarHeight = DisplayUtils.dpToPx(56);

        getToolbar().setTranslationY(-toolbarHeight);
        getLogoImage().setTranslationY(-toolbarHeight);
        getRefreshMenuItem().getActionView().setTranslationY(-toolbarHeight);
        getProgressMenuItem().getActionView().setTranslationY(-toolbarHeight);

        // The toolbar and logo animations have no start call; a view property animation begins on
        // its own at the next frame.
        getToolbar().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(300);
        getLogoImage().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(400);
        getRefreshMenuItem().getActionView().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onToolbarAnimationEnd();
                    }
                })
                .start();
        getProgressMenuItem().getActionView().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onToolbarAnimationEnd();
                    }
                })
                .start();
    }

    /**
     * Called once by each of the two action-view animations when it ends; empty here so subclasses
     * can override it.
     */
    public void onToolbarAnimationEnd() {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Every drawer item first needs a stored user id and access token; returning false leaves
        // the tapped item unselected.
        if (TextUtils.isEmpty(sessionPrefs.getUserId()) || TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
            login();
            return false;
        }

        // Users without a subscription are logged to analytics and sent to the intro screen, so
        // the switch below runs only for subscribed users.
        if (!UserProperty.is_subscribed(this)) {
            // ---------------- analytics ----------------------
            eventParams.clear();
            eventParams.put("KEY", "OPENING_DASHBOARD_FAILED_NOT_SUBSCRIBED");
            AppHelper.logEvent(firebaseAnalytics, eventParams);
            // ---------------- analytics ----------------------

            IntroActivity.start(new int[2], Dashboard.this);
            overridePendingTransition(0, 0);
            return false;
        }

        switch (menuItem.getItemId()) {
            case R.id.nav_mubashara:
                if (TextUtils.isEmpty(sessionPrefs.getUserId()) || TextUtils.isEmpty(sessionPrefs.getAccessToken())) {
                    CommonUtils.showLongToast(this, getString(R.string.signin_notify));
                    login();
                    return true;
                }

                if (!UserProperty.is_subscribed(this)) {
                    IntroActivity.start(new int[2], Dashboard.this);
                    overridePendingTransition(0, 0);
                    return true;
                }

                Intent intent = new Intent(Dashboard.this, MubasharaViewActivity.class);
                intent.putExtra("arg_drawing_start_location", (new int[2])[1]);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;

            case R.id.nav_forum:
                // Each start helper gets a new zero-filled two-element array as its location.
                SautiActivity.start(new int[2], this);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_donate:
                Intent donateIntent = new Intent(this, DonateActivity.class);
                donateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(donateIntent);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_lottery:
                Intent lotteryIntent = new Intent(this, LotteryActivity.class);
                lotteryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(lotteryIntent);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_coaches:
                CoachesActivity.start(new int[2], this);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_leaders:
                StaffActivity.start(new int[2], this);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_players:
                PlayerActivity.launch(new int[2], this);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_archives:
                EventsActivity.open(new int[2], this);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_change_lang:
                Intent langIntent = new Intent(this, SettingsActivity.class);
                langIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(langIntent);
                // Unlike the other items, the dashboard finishes here, so going back from settings
                // does not return to this instance.
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_malipo:
                Intent ticketsActivity = new Intent(this, TicketActivity.class);
                ticketsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(ticketsActivity);
                overridePendingTransition(0, 0);
                break;
            case R.id.nav_results:
                Intent resultsActivity = new Intent(this, ResultsActivity.class);
                resultsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(resultsActivity);
                overridePendingTransition(0, 0);

                break;


            case R.id.nav_share:

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Joins the localized phrases with spaces, then adds on a new line a store link
                // built from this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.text_am_using) + " " + getString(R.string.app_name) + " " +
                                getString(R.string.text_why_dont_try_install) + " " + getString(R.string.app_name) + " "
                                + getString(R.string.text_now) + "\n" +
                                "https://play.google.com/store/apps/details?id=" + getPackageName()
                );
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.text_app));
                sendIntent.setType("text/plain");
                // A chooser is shown so the user picks the target app each time.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share)));


                break;
            case R.id.nav_products:
                Intent productsActivity = new Intent(this, ProductsActivity.class);
                productsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(productsActivity);
                overridePendingTransition(0, 0);

                break;
        }
        ((DrawerLayout) findViewById(R.id.drawerLayout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ApplicationActivity) getApplication()).setCurrentActivity(this);


        // A pending device-token upload is tried again on each resume while the flag stays set.
        if (sessionPrefs.isTokenUpdatePending()) {
            sendDeviceToken();
        }

        // if mubashara is active reset video live

        if (livestream != null && livestream.getStatus() == 1) {

            liveStreamingView.startLive();

        } else {

            liveStreamingView.stopLive(); // stop video
        }

    }


    /**
     * Sends the device id and stored push token with a Bearer header. Only a successful response
     * whose body contains "success" clears the pending flag; an error code, failure or other body
     * leaves it unchanged.
     */
    private void sendDeviceToken() {

        final Preferences preferences = new Preferences(this);

        // A separate client built from the remote config; this local hides the field of the same
        // name.
        NetworkService networkService2 = NetworkServiceFactory.createApiService(remoteConfig);
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", CommonUtils.getDeviceId());
        map.put("device_token", preferences.getDeviceToken());
        networkService2.update_token("Bearer " + preferences.getAccessToken(), map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().contains("success")) {
                        preferences.setTokenPending(false);
                    }
                } else {

                    int status = response.code();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the required version and flag before showing, so the prompt stays in effect across
     * launches. The dialog cannot be dismissed and has only the update button, which opens the
     * store listing and finishes this activity.
     */
    public void showUpdateDialog(final String updateVersion) {

        sessionPrefs.setUpdateVersion(updateVersion);
        sessionPrefs.setUpdateRequired(true);

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialog.setTitle(getString(R.string.notice));
        dialog.setMessage(getString(R.string.update_app));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AppHelper.openAppInMarket(Dashboard.this);
                Dashboard.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Requests the livestream list with the access token and app version name. A successful
     * response with a list stores it, records the fetch time and resets the banner from the stored
     * record. Success and failure both set menuState back to 0 and rebuild the menu.
     */
    public void fetchLivestream() {

        menuState = 1;

        livestreamCall = new CancellableCallback<GenericCallback>(livestreamCall) {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if (response.isSuccessful() && response.body().getMubasharaList() != null) {

                    // The list is stored first and then read back, so the banner follows the
                    // record getMubashara returns rather than the first entry of the response.
                    Mubashara.insert(Dashboard.this, response.body().getMubasharaList()); // save the call to db
                    // The time is saved only here, so after a failed or empty-bodied response the
                    // old time stays and the age check in onCreate still applies.
                    sessionPrefs.putLong(System.currentTimeMillis(), "last_update_time_livestream"); // save the time when we ran this

                    // Guards get(0) against an empty list; an empty list still replaces the stored
                    // data and updates the time.
                    if (!response.body().getMubasharaList().isEmpty()) {
                        Log.e("livestream", response.body().getMubasharaList().get(0).getTitle());
                    }

                    livestream = Mubashara.getMubashara(Dashboard.this);
                    if (livestream != null && livestream.getStatus() == 1) {
                        liveStreamingView.setVisibility(View.VISIBLE);
                        liveStreamingView.startLive();  // reset video live
                    } else {
                        liveStreamingView.stopLive();
                    }

                }



                menuState = 0;

                // Rebuilds the options menu so the inherited menu code sees the new menuState.
                invalidateOptionsMenu();


            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {

                menuState = 0;

                invalidateOptionsMenu();

            }
        };

        networkService2.getMubashara(sessionPrefs.getAccessToken(), CommonUtils.getAppVersionName(this)).enqueue(livestreamCall);
    }

    /**
     * Gives four fixed pages built from HabariFragment, SimbaLiveFragment, VideoFragment and
     * ForumFragment, with titles from the matching strings; getItem, getPageTitle and getCount
     * must stay in step.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            int[] startingLocation = new int[2];

            switch (position) {
                case 0:
                    return HabariFragment.newInstance();
                case 1:
                    return SimbaLiveFragment.newInstance();
                case 2:
                    return VideoFragment.newInstance(startingLocation);
                case 3:
                    return ForumFragment.newInstance();
            }
            // Positions outside 0 to 3 give null; the pager asks only for positions below
            // getCount.
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases handled by getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.habari);
                case 1:
                    return getString(R.string.simba_live);
                case 2:
                    return getString(R.string.simba_exclusive);
                case 3:
                    return getString(R.string.forums);
            }
            return null;
        }
    }
}

/*
 * Shows the pictures of one event as swipeable, zoomable pages under tabs, and shares the picture
 * on screen through the gallery and a share chooser, counting each share against a per-user quota.
 * open() passes the tap location and the whole Event. Once the reveal animation ends,
 * onStateChanged builds the pager from locally stored archives and may call loadArchives, which
 * replaces and stores the list. The inner adapter writes the shared imageView and archive fields
 * that shareImage reads. menuState is 1 while a load runs and 0 afterwards, and each change is
 * followed by invalidateOptionsMenu.
 */
package telrotia.eag.simba.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Archive;
import telrotia.eag.simba.models.Archives;
import telrotia.eag.simba.models.Event;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;

public class EventActivity extends BaseSecureActivity implements RevealBackgroundView.OnStateChangeListener {
    static String cacheKey;
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Filled in by EventActivity_ViewBinding when the base activity binds views after
     * setContentView.
     */
    @BindView(R.id.vRevealBackground) RevealBackgroundView vRevealBackground;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.view_pager) ViewPager view_pager;
    @BindView(R.id.coordinator) CoordinatorLayout coordinatorLayout;
    /**
     * Callback of the newest archive request, kept so onStop can cancel it; each new load passes
     * the previous one into the constructor.
     */
    CancellableCallback<Archives> archivesCallback;
    Event event;
    MenuItem shareMenuItem;
    /**
     * Written by the adapter in instantiateItem and setPrimaryItem; shareImage uses its
     * description as the gallery title.
     */
    Archive archive;
    /**
     * Stays 0 when the intent carries no Event or an Event without id; the refresh menu action
     * loads with this value.
     */
    long eventId;

    private ArchivePagerAdapter pagerAdapter;
    CancellableCallback<GenericCallback> userPropCallback;
    /**
     * The "EVENT_ID" extra holds the whole serializable Event, not just its id; onCreate reads it
     * back with getSerializableExtra.
     */
    public static void open(int[] startingLocation, Activity startingActivity, Event event) {
        Intent intent = new Intent(startingActivity, EventActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        intent.putExtra("EVENT_ID", event);
        startingActivity.startActivity(intent);
    }

    /**
     * Cancels the pending archive load when the screen stops.
     */
    @Override public void onStop() {
        super.onStop();
        if (archivesCallback != null) {
            archivesCallback.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        setBackIcon();
        // loadArchives and updateUserProperties both need networkService, built here from the
        // remote config.
        initApiService();
        setupRevealBackground(savedInstanceState);
        event = (Event) getIntent().getSerializableExtra("EVENT_ID");
        if (event != null && event.getId() != null) {
            eventId = event.getId();
        }
        // menuState is the shared loading flag: 0 here means no load is running.
        menuState = 0;
        // eventParams is one map reused for every analytics event, so it is cleared before each
        // key is put and logged.
        eventParams.clear();
        eventParams.put("KEY", "ARCHIVE_VIEW_OPENING");
        AppHelper.logEvent(firebaseAnalytics, eventParams);
    }


    /**
     * Fetches the archives of one event. On success with a list, the adapter takes it and stores
     * it, and the current time is saved under KEY_LAST_UPDATE_TIME_EVENT. EventsActivity writes
     * the same key, so either load restarts the 15-minute window that onStateChanged checks. A
     * missing list, an error status or a failure shows the "no items" snackbar only when the pager
     * is still empty. Every path ends with menuState 0 and a menu rebuild.
     */
    public void loadArchives(final long archiveEvent) {
        menuState = 1;
        archivesCallback = new CancellableCallback<Archives>(archivesCallback) {
            @Override
            public void onResponse(Call<Archives> call, Response<Archives> response) {

                if (response.isSuccessful()) {
                    if(response.body().getArchives()!=null) {
                        pagerAdapter.setArchives(response.body().getArchives());
                        sessionPrefs.putLong(System.currentTimeMillis(), sessionPrefs.KEY_LAST_UPDATE_TIME_EVENT);
                    }else{
                        if(pagerAdapter.getCount()==0){
                            showSnackbar(getString(R.string.noitems));
                        }else{
                            if(pagerAdapter.getCount()==0){
                                showSnackbar(getString(R.string.noitems));
                            }
                        }
                    }
                }else{
                    if(pagerAdapter.getCount()==0){
                        showSnackbar(getString(R.string.noitems));
                    }
                }
                menuState = 0;
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(Call<Archives> call, Throwable t) {
                menuState = 0;
                invalidateOptionsMenu();
                Log.e("reposne", call.request().url() + "");
                if(pagerAdapter.getCount()==0){
                    showSnackbar(getString(R.string.noitems));
                }else{
                    menuState = 0;
                }

            }
        };
        // The request carries the stored access token as a Bearer header, the event id and the app
        // version name.
        networkService.getArchives("Bearer " + sessionPrefs.getAccessToken(), archiveEvent, CommonUtils.getAppVersionName(this)).enqueue(archivesCallback);
    }

    private void initApiService() {
        networkService = NetworkServiceFactory.createApiService(remoteConfig);
    }

    /**
     * On a fresh start, the reveal waits for the first pre-draw, so the view has its size before
     * the circle grows from the tapped point. The listener removes itself so this runs once, and
     * returning true lets that frame draw. After a restore, the view jumps straight to its final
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
        }
    }


    @Override public void onDestroy() {
        super.onDestroy();
    }

    private void setupTabs() {
    }

    public void showSnackbar(String message) {
        showSnackbar(coordinatorLayout, message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.archive_menu, menu);
        // The share item uses a custom action view, and clicks on an action view do not reach
        // onOptionsItemSelected, so it gets its own listener.
        shareMenuItem = menu.findItem(R.id.action_share);
        shareMenuItem.setActionView(R.layout.menu_share_view);
        shareMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without write-storage permission, the share is deferred: the permission is
                // requested with code 11, and onRequestPermissionsResult calls shareImage once it
                // is granted.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(EventActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EventActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},11);
                    return;
                }
                shareImage();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked, matching the one permission requested; a denial ends
        // silently.
        if(requestCode==11 && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            shareImage();
        }
    }

    /**
     * Shares the bitmap from the adapter's imageView, which holds the page on screen (see
     * setPrimaryItem). Any NullPointerException along the way ends the share with only a
     * printed stack trace.
     */
    public void shareImage (){
        try {
            if(pagerAdapter!=null){
                Drawable imgDraw = pagerAdapter.imageView.getDrawable();
                if(imgDraw!=null){
                    // The cast expects the loaded picture's drawable to be a BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable)imgDraw).getBitmap();
                    if (bitmap != null) {
                        ContentResolver cr= getContentResolver();
                        // The gallery entry takes archive.getArchiveDescription() as its title.
                        // archive is the item on screen.
                        String pathofBmp= MediaStore.Images.Media.insertImage(cr, bitmap, archive.getArchiveDescription(),null);
                        // If insertImage returns null, Uri.parse throws the NullPointerException
                        // caught below, and no chooser opens.
                        Uri bmpUri= Uri.parse(pathofBmp);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.text_app));
                        shareIntent.setType("text/plain");
                        shareIntent.setType("image/*");

                        UserProperty userProperty = UserProperty.getProperty(EventActivity.this);
                        eventParams.clear();
                        eventParams.put("KEY", "SHARING_IMAGE_TRIAL");
                        AppHelper.logEvent(firebaseAnalytics, eventParams);
                        // Sharing goes ahead only while the used count differs from the quota.
                        // With a quota of 5 and usage 4, this share goes out and usage becomes 5,
                        // and the next try shows the limit snackbar. With no stored user property,
                        // sharing is refused with the same message.
                        if(userProperty!=null){
                            long quota = userProperty.getUsageQuota();
                            if(quota!=userProperty.getQuota()){
                                eventParams.clear();
                                eventParams.put("KEY", "SHARING_IMAGE_SUCCEED");
                                AppHelper.logEvent(firebaseAnalytics, eventParams);
                                quota++;
                                // The local count is updated before updateUserProperties, which
                                // reads the property again, so the server gets the new count.
                                UserProperty.update(EventActivity.this, userProperty.getId(), quota);
                                updateUserProperties();
                                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            }else{
                                eventParams.clear();
                                eventParams.put("KEY", "SHARING_IMAGE_FAIL_QUOTA_EXCEEDED");
                                AppHelper.logEvent(firebaseAnalytics, eventParams);
                                showSnackbar(getString(R.string.maximu_download));
                            }
                        }else{
                            showSnackbar(getString(R.string.maximu_download));
                        }
                    }
                }
            }
        }catch (NullPointerException npe){
            npe.printStackTrace();

        }
    }

    /**
     * Sends the stored user property's ids and current usage count with the app version to the
     * server; the reply is only logged. It reads UserProperty.getProperty again and expects a
     * result, which shareImage has already checked before calling.
     */
    public void updateUserProperties() {
        userPropCallback = new CancellableCallback<GenericCallback>(userPropCallback) {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                Log.e("login", call.request().url() + " " + call.request().body() + "");
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        Log.e("updated", "User propert counted");
                    }
                } else {
                    Log.e("status", "status code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {
                Log.e("login", call.request().url() + " " + call.request().body() + "");
                Log.e("onFailure", "error loading from API " + t.getMessage());
            }
        };
        UserProperty forUserProperty = UserProperty.getProperty(EventActivity.this);
        Map<String, String> updateUserPropertyParameters = new HashMap<>();

        updateUserPropertyParameters.put("app_version", CommonUtils.getAppVersionName(this));
        updateUserPropertyParameters.put("property_id", String.valueOf(forUserProperty.getPropertyId()));
        updateUserPropertyParameters.put("id", String.valueOf(forUserProperty.getId()));
        updateUserPropertyParameters.put("usage_quota", String.valueOf(forUserProperty.getUsageQuota()));
        networkService.update_userprop("Bearer " + sessionPrefs.getAccessToken(), updateUserPropertyParameters).enqueue(userPropCallback);
    }

    /**
     * Refresh reloads the archives for eventId. The call then falls through to the base class
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_refresh:{
                setMenuState(1);
                loadArchives(eventId);
                break;
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * One page per archive, each a zoomable image loaded by Picasso. imageView and the outer
     * archive field always point at the last page touched, and setPrimaryItem resets them to the
     * visible page.
     */
    public class ArchivePagerAdapter extends PagerAdapter {
        Context context;
        /**
         * This empty list is replaced by the one the constructor receives.
         */
        List<Archive> archives = new ArrayList<>();
        GestureImageView imageView;

        public ArchivePagerAdapter(Context context, List<Archive>  archives){
            this.context = context;
            this.archives = archives;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are 1-based: position 0 fills picture_no with "1".
            return String.format(getString(R.string.picture_no), String.valueOf(position+1));
        }

        @Override
        public int getCount() {
            return archives.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison matches the view to its key.
            return view==object;
        }

        /**
         * Replaces the list, rebuilds the pages, then stores the archives so the next opening
         * (Archive.getArchives in onStateChanged) starts from them.
         */
        public void setArchives(List<Archive> archives) {
            this.archives = archives;
            notifyDataSetChanged();
            Archive.insert(context, archives);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching; the page is added to the container explicitly before
            // returning.
            View view = LayoutInflater.from(context).inflate(R.layout.image_view,container, false);
            // The pager also instantiates neighbouring pages, so this field briefly holds an
            // off-screen page until setPrimaryItem runs.
            imageView = (GestureImageView)view.findViewById(R.id.imgView);
            final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            int p = context.getResources().getDimensionPixelSize(R.dimen.small_dpi);
            imageView.setPadding(p,p,p,p);
            // Zoom up to 2x with pan and double tap, no rotation or overscroll, and the image
            // fitted inside the view and centred.
            imageView.getController().getSettings().setMaxZoom(2f).setDoubleTapZoom(-1f).setPanEnabled(true).setZoomEnabled(true).setDoubleTapEnabled(true).setRotationEnabled(false).setRestrictRotation(false).setOverscrollDistance(0f, 0f).setOverzoomFactor(2f).setFillViewport(true).setFitMethod(Settings.Fit.INSIDE).setGravity(Gravity.CENTER);
            archive = archives.get(position);
            if (!TextUtils.isEmpty(archive.getArchivePath())) {
                String url;
                try {
                    // The full URL is the remote-config image_url plus the archive path, with
                    // spaces turned into %20: a path "a b.jpg" becomes image_url + "a%20b.jpg". A
                    // malformed result skips loading, and the progress bar stays visible.
                    url = remoteConfig.getString("image_url").concat(archive.getArchivePath());
                    url = url.replaceAll(" ", "%20");
                    URL url1 = new URL(url);
                    Picasso.with(context)
                            .load(url1.toString())
                            .placeholder(R.drawable.no_thumbnail)
                            .resize(600, 600)
                            .centerInside()
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // A loaded picture can be shared, so the share item (created
                                    // in onCreateOptionsMenu) becomes visible.
                                    setMenuState(0);
                                    shareMenuItem.setVisible(true);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    // A failed load hides the share item so there is no broken
                                    // image to share.
                                    shareMenuItem.setVisible(false);
                                    menuState = 0;
                                    invalidateOptionsMenu();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            eventParams.clear();
            eventParams.put("KEY", "SINGLE_IMAGE_VIEWING");
            AppHelper.logEvent(firebaseAnalytics, eventParams);
            // The page goes in at index 0 of the container; the pager finds it through
            // isViewFromObject, not by index.
            container.addView(view, 0);
            return view;
        }

        /**
         * Every page is rebuilt after setArchives, so refreshed pictures replace the pages shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The pager calls this for the page on screen after instantiating its neighbours, so the
         * shared imageView and archive follow the page the user sees.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            imageView = (GestureImageView) ((View) object).findViewById(R.id.imgView);
            archive = archives.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }


    /**
     * Only the finished reveal acts. The pager and tabs are built from locally stored archives of
     * the event. Without a stored user id or token, login() runs instead of a load. Otherwise
     * archives load when the last update is more than 900000 ms (15 minutes) old or nothing is
     * stored: saved 10 minutes ago gives 600000, so there is no reload unless the pager is empty.
     */
    @Override public void onStateChanged(int state) {
        if (RevealBackgroundView.STATE_FINISHED == state) {
            pagerAdapter = new ArchivePagerAdapter(this, Archive.getArchives(this, event.getId()));
            view_pager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(view_pager);

            setupTabs();

            long lastUpdateTime = sessionPrefs.getLong(sessionPrefs.KEY_LAST_UPDATE_TIME_EVENT);
            if(TextUtils.isEmpty(sessionPrefs.getUserId()) || TextUtils.isEmpty(sessionPrefs.getAccessToken())){
                login();
            }else{
                // reload when the cached data is older than 15 minutes or nothing is cached
                if (System.currentTimeMillis() - lastUpdateTime > 900000 || pagerAdapter.getCount() == 0) {
                    loadArchives(event.getId());
                }
            }
        }
    }
}

/*
 * Shows coaches in a two-column grid and opens a full-screen dialog with a coach's details when
 * one is tapped. onCreate builds the grid first, then fetches from the network service only when
 * the stored update time is more than ten minutes old or the grid is empty. While a request is
 * running, menuState is 1. Both callbacks set it back to 0 and call invalidateOptionsMenu so the
 * options menu is rebuilt. A successful response with a non-null list replaces the adapter's items
 * and stamps the update time in sessionPrefs.
 */
package telrotia.eag.simba.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.adapter.CoachesAdapter;
import telrotia.eag.simba.adapter.FeedItemAnimator;
import telrotia.eag.simba.models.TeamLeader;
import telrotia.eag.simba.models.TeamLeaders;
import telrotia.eag.simba.ui.view.RevealBackgroundView;

public class CoachesActivity extends BaseToolbarActivity implements CoachesAdapter.CoachClickListener, RevealBackgroundView.OnStateChangeListener {
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private int avatarSize;
    private String profilePhotoLabel;
    @BindView(R.id.rvUserProfile)
    RecyclerView mRecyclerView;

    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;

    private CoachesAdapter coachesAdapter;
    TextView nameText;
    TextView positionText;
    TextView nationalityText;
    TextView jerseyText;
    TextView birthDateText;
    TextView contractEndText;
    TextView marketValueText;
    private ImageView headerImage;

    /**
     * The caller's start location array travels as the "reveal_start_location" extra on the
     * launching intent.
     */
    public static void start(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, CoachesActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        startingActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);
        profilePhotoLabel = getString(R.string.user_profile_photo);
        setBackIcon();
        setupRecyclerView();
        // This must come after setupRecyclerView, because the condition below reads coachesAdapter
        // and loadCoaches uses the networkService created there.
        long _lastUpdated = sessionPrefs.getLong(sessionPrefs.LAST_UPDATE_TIME_COACHES);
        // reload when the cached list is older than ten minutes or empty
        if ((System.currentTimeMillis() - _lastUpdated) > 600000L || coachesAdapter.getItemCount() == 0) {
            loadCoaches();
        }
    }

    public void loadCoaches() {

        // Set to 1 for the life of the request; every path through both callbacks returns it to 0.
        menuState = 1;
        // The app's version name goes with the request; enqueue returns at once and the result
        // arrives in one of the two callbacks.
        networkService.getCoaches(CommonUtils.getAppVersionName(CoachesActivity.this)).enqueue(new Callback<TeamLeaders>() {
            @Override
            public void onResponse(Call<TeamLeaders> call, Response<TeamLeaders> response) {


                if (response.isSuccessful()) {
                    // Only a non-null list replaces the grid's contents. Otherwise the current
                    // items stay, and a toast appears only when nothing is shown.
                    if (response.body().getTeamLeaders() != null) {
                        coachesAdapter.setLeaders(response.body().getTeamLeaders());
                        // The value comes first and the key second in this call.
                        sessionPrefs.putLong(System.currentTimeMillis(), sessionPrefs.LAST_UPDATE_TIME_COACHES);
                    } else {
                        if (coachesAdapter.getItemCount() == 0) {
                            CommonUtils.showLongToast(CoachesActivity.this,getString(R.string.noitems));
                        } else if (coachesAdapter.getItemCount() == 0) {
                            CommonUtils.showLongToast(CoachesActivity.this,getString(R.string.noitems));
                        }
                    }
                } else {
                    // An unsuccessful HTTP response leaves the current items in place, so a toast
                    // is shown only when the grid is empty.
                    if (coachesAdapter.getItemCount() == 0) {
                        CommonUtils.showLongToast(CoachesActivity.this,getString(R.string.noitems));
                    }
                }
                menuState = 0;
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(Call<TeamLeaders> call, Throwable t) {
                // A network failure is handled like an error response: the menu state is reset and
                // a toast appears only for an empty grid.
                menuState = 0;
                invalidateOptionsMenu();
                if (coachesAdapter.getItemCount() == 0) {
                    CommonUtils.showLongToast(CoachesActivity.this,getString(R.string.noitems));
                }
            }
        });

    }

    private void setupRecyclerView() {
        // Two columns; getExtraLayoutSpace adds 300 pixels of layout beyond the visible area so
        // nearby rows are prepared before they scroll in.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        // The grid's first items come from TeamLeader.getLeader(this, 0L), so the item count
        // checked in onCreate reflects this data.
        coachesAdapter = new CoachesAdapter(this, TeamLeader.getLeader(this, 0L));
        coachesAdapter.setClickListener(this);
        mRecyclerView.setAdapter(coachesAdapter);
        mRecyclerView.setItemAnimator(new FeedItemAnimator());
        // networkService is assigned only here, which is why setupRecyclerView must run before
        // loadCoaches.
        networkService = NetworkServiceFactory.createApiService(remoteConfig);
    }

    @Override
    public void onStateChanged(int state) {


    }

    /**
     * Displays the coach's details in a full-screen dialog.
     */
    private void showCoachDetails(TeamLeader coach) {
        View coachView = getLayoutInflater().inflate(R.layout.staff_details_view, null);
        final Dialog fullScreenDialog = new Dialog(this, R.style.CustomDialog);
        fullScreenDialog.setCancelable(true);
        fullScreenDialog.setContentView(coachView);
        fullScreenDialog.show();
        // The toolbar is found through the dialog after its content view is set; its back icon
        // dismisses the dialog.
        Toolbar toolbar = (Toolbar) fullScreenDialog.findViewById(R.id.toolbar);
        toolbar.setTitle(coach.getName());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreenDialog.dismiss();
            }
        });
        // These fields are reassigned on every call, so they always point at the views of the most
        // recently opened dialog.
        birthDateText = (TextView) coachView.findViewById(R.id.txtbirthdate);
        contractEndText = (TextView) coachView.findViewById(R.id.txtcontractend);
        jerseyText = (TextView) coachView.findViewById(R.id.txtjersy);
        marketValueText = (TextView) coachView.findViewById(R.id.txtmarketvalue);
        nationalityText = (TextView) coachView.findViewById(R.id.txtnationality);
        positionText = (TextView) coachView.findViewById(R.id.txtposition);
        nameText = (TextView) coachView.findViewById(R.id.txtname);
        headerImage = (ImageView) coachView.findViewById(R.id.imgHeader);
        nameText.setText(coach.getName());
        // The empty-string concatenation turns any value into text, so a null shows as "null";
        // expertise fills the position field and status fills the jersey field.
        positionText.setText(""+coach.getExperties());
        jerseyText.setText(""+coach.getStatus());
        if (!TextUtils.isEmpty(coach.getImage())) {
            try {
                // The image name is appended to the imageUrl prefix and spaces are encoded, so
                // "head coach.png" becomes "head%20coach.png".
                String imgUrlFull = imageUrl.concat(coach.getImage()).replaceAll(" ", "%20");
                // An unparsable address throws MalformedURLException, which is only logged,
                // leaving the header image unset.
                URL url = new URL(imgUrlFull);
                Picasso.with(fullScreenDialog.getContext())
                        .load(url.toString())
                        .centerCrop()
                        .resize(540, 540)
                        .into(headerImage);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onItemClick(View view, TeamLeader coach) {
        // Each adapter tap opens a new details dialog for that coach.
        showCoachDetails(coach);
    }
}

/*
 * Shows the team staff as a two-column grid and opens a detail dialog for a tapped entry. onCreate
 * builds the list, whose adapter starts with locally obtained leaders. It then calls loadLeaders
 * when the stored fetch time is stale or the grid is empty. loadLeaders fetches through
 * networkService, replaces the adapter's list on success and stores the fetch time in sessionPrefs
 * under the key onCreate reads. A grid tap arrives through onItemClick and goes to showDetails,
 * which fills a dialog with the leader's name, two further fields and a header image.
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
import retrofit2.Response;

import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.adapter.CoachesAdapter;
import telrotia.eag.simba.adapter.FeedItemAnimator;
import telrotia.eag.simba.models.TeamLeader;
import telrotia.eag.simba.models.TeamLeaders;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.util.CommonUtils;

public class StaffActivity extends BaseToolbarActivity implements CoachesAdapter.CoachClickListener, RevealBackgroundView.OnStateChangeListener {


    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    @BindView(R.id.rvUserProfile)
    RecyclerView mRecyclerView;
    /**
     * Detail dialog text views, reassigned from the newly inflated layout each time showDetails
     * runs.
     */
    TextView nameText, positionText, nationalityText, jerseyText, birthDateText, contractEndText;
    TextView marketValueText;

    private static final Interpolator interpolator = new DecelerateInterpolator();
    private ImageView headerImage;
    private CoachesAdapter adapter;
    private int avatarSize;
    private String photoText;

    /**
     * Launches this screen with the given coordinates stored as the "reveal_start_location" extra,
     * using the caller's activity as context.
     */
    public static void start(int[] revealStartLocation, Activity activity) {
        Intent intent = new Intent(activity, StaffActivity.class);
        intent.putExtra("reveal_start_location", revealStartLocation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);
        photoText = getString(R.string.user_profile_photo);
        setBackIcon();
        // setupRecyclerView must run before the freshness check below, since it creates the
        // adapter whose item count is read and the networkService that loadLeaders uses.
        setupRecyclerView();

        // Reload when the cached list is older than ten minutes or empty
        long lastUpdate = sessionPrefs.getLong("last_update_time_leaders");
        if (System.currentTimeMillis() - lastUpdate > 600_000 || adapter.getItemCount() == 0) {
            loadLeaders();
        }

    }

    /**
     * menuState is 1 while the request is pending; every branch of both callbacks sets it back to
     * 0 and calls invalidateOptionsMenu so the inherited options menu is rebuilt.
     */
    public void loadLeaders() {
        menuState = 1;

        retrofit2.Callback<TeamLeaders> callback = new retrofit2.Callback<TeamLeaders>() {
            @Override
            public void onResponse(Call<TeamLeaders> call, Response<TeamLeaders> response) {
                if (response.isSuccessful()) {
                    if (response.body().getTeamLeaders() != null) {
                        adapter.setLeaders(response.body().getTeamLeaders());
                        // The time is saved only after a non-null list arrives, so a failed or
                        // empty fetch leaves the old timestamp and onCreate tries again on the
                        // next start.
                        sessionPrefs.putLong(System.currentTimeMillis(), "last_update_time_leaders");

                    } else {
                        // A toast appears only when nothing is shown yet, so an already populated
                        // grid keeps its earlier entries without a message.
                        if (adapter.getItemCount() == 0) {
                            CommonUtils.showLongToast(StaffActivity.this, getString(R.string.noitems));
                        } else if (adapter.getItemCount() == 0) {
                            CommonUtils.showLongToast(StaffActivity.this, getString(R.string.noitems));
                        }
                    }
                } else if (adapter.getItemCount() == 0) {
                    CommonUtils.showLongToast(StaffActivity.this, getString(R.string.noitems));
                }

                menuState = 0;
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(Call<TeamLeaders> call, Throwable t) {
                menuState = 0;
                invalidateOptionsMenu();

                if (adapter.getItemCount() == 0) {
                    CommonUtils.showLongToast(StaffActivity.this, getString(R.string.noitems));
                } else {
                    menuState = 0;
                }
            }
        };
        // The request carries the app version name; the callback runs later, after onCreate has
        // returned.
        networkService.getLeaders(CommonUtils.getAppVersionName(this)).enqueue(callback);
    }

    private void setupRecyclerView() {
        // Two columns; getExtraLayoutSpace asks the manager to lay out 300 extra pixels beyond the
        // visible area, so rows just off screen are prepared before they scroll in.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };

        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is seeded with what TeamLeader.getLeader(this, 1L) returns, and that is what
        // onCreate's empty check sees before any network result.
        adapter = new CoachesAdapter(this, TeamLeader.getLeader(this, 1L));
        adapter.setClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new FeedItemAnimator());
        // networkService is built here from remoteConfig, so loadLeaders depends on this method
        // having run first.
        networkService = NetworkServiceFactory.createApiService(remoteConfig);

    }

    @Override
    public void onStateChanged(int state) {

    }

    private void showDetails(final TeamLeader leader) {
        // Inflated with no parent because the Dialog supplies its own window; the detail views are
        // then looked up on this inflated tree.
        final View view = getLayoutInflater().inflate(R.layout.staff_details_view, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();

        // Found through the dialog, which works because setContentView has already attached the
        // view; the back arrow only dismisses the dialog.
        Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        toolbar.setTitle(leader.getName());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        birthDateText = (TextView) view.findViewById(R.id.txtbirthdate);
        contractEndText = (TextView) view.findViewById(R.id.txtcontractend);
        jerseyText = (TextView) view.findViewById(R.id.txtjersy);
        marketValueText = (TextView) view.findViewById(R.id.txtmarketvalue);
        nationalityText = (TextView) view.findViewById(R.id.txtnationality);
        positionText = (TextView) view.findViewById(R.id.txtposition);
        nameText = (TextView) view.findViewById(R.id.txtname);
        headerImage = (ImageView) view.findViewById(R.id.imgHeader);

        nameText.setText(leader.getName());
        // Concatenating with an empty string turns whatever getExperties and getStatus return into
        // text for the two fields.
        positionText.setText("" + leader.getExperties());
        jerseyText.setText("" + leader.getStatus());

        // The header image is loaded only when the leader has a non-empty image path; otherwise
        // the layout's own image stays.
        if (!TextUtils.isEmpty(leader.getImage())) {
            try {
                // The path is appended to imageUrl and spaces become %20, so a path like "team/a
                // b.jpg" gives imageUrl + "team/a%20b.jpg"; a string new URL cannot parse lands in
                // the catch and no image loads. Picasso center-crops the result to 540 by 540.
                String url1 = imageUrl.concat(leader.getImage()).replaceAll(" ", "%20");
                URL url = new URL(url1);
                Picasso.with(dialog.getContext())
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
    public void onItemClick(View view, TeamLeader leader) {
        // Called by the adapter through the listener registered in setupRecyclerView.
        showDetails(leader);
    }
}

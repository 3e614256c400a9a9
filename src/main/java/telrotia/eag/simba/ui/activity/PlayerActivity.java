/*
 * Shows the team's players in a three-column grid that starts from the locally stored list and is
 * refreshed from the network when that list is empty or its last update is over the age limit.
 * onCreate must call setupRecycler before loadPlayers, since setupRecycler creates both the
 * adapter and the network service that loadPlayers uses. A successful response replaces the
 * adapter's list and records the update time, and a toast reports when nothing can be shown.
 * Tapping a player opens a dialog filled with that player's details and photo.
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
import telrotia.eag.simba.adapter.FeedItemAnimator;
import telrotia.eag.simba.adapter.PlayerAdapter;
import telrotia.eag.simba.models.TeamPlayer;
import telrotia.eag.simba.models.TeamPlayers;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.util.CommonUtils;

public class PlayerActivity extends BaseToolbarActivity implements PlayerAdapter.OnPlayerClickListener, RevealBackgroundView.OnStateChangeListener {


    private static final Interpolator interpolator = new DecelerateInterpolator();
    @BindView(R.id.rvUserProfile)
    RecyclerView mRecyclerView;
    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    /**
     * These detail views are looked up again for every opened dialog, so they always refer to the
     * most recently opened one.
     */
    TextView nameText, positionText, nationalityText, jerseyText, birthDateText, contractEndText, marketValueText;
    private PlayerAdapter adapter;
    private ImageView headerImage;
    private int avatarSize;
    private String photoLabel;


    /**
     * Starts the screen with the given reveal start location passed as an int array extra.
     */
    public static void launch(int[] revealStartLocation, Activity launchingActivity) {
        final Intent intent = new Intent(launchingActivity, PlayerActivity.class);
        intent.putExtra("reveal_start_location", revealStartLocation);
        launchingActivity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);

        avatarSize = getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);

        photoLabel = getString(R.string.user_profile_photo);

        setBackIcon();

        setupRecycler();

        // Example: an update stored 11 minutes ago gives a difference of 660000 ms, which is above
        // 600000, so the list is fetched; after 5 minutes (300000 ms) it is fetched only if the
        // adapter is empty.
        long lastUpdate = sessionPrefs.getLong("last_update_time_player");
        long currentTime = System.currentTimeMillis();

        // reload when the cached list is older than ten minutes or empty
        if ((currentTime - lastUpdate > 600000L) || adapter.getItemCount() == 0)
            loadPlayers();
    }

    private void setupRecycler() {
        // getExtraLayoutSpace asks the grid to lay out 300 pixels beyond the visible area, so rows
        // are prepared before they scroll into view.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts with the players already stored, so the grid shows data before any
        // request finishes.
        adapter = new PlayerAdapter(this, TeamPlayer.getPlayers(this));
        adapter.setOnPlayerClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new FeedItemAnimator());

        // Replaces networkService with one built from remoteConfig; loadPlayers relies on this
        // having run first.
        networkService = NetworkServiceFactory.createApiService(remoteConfig);

    }


    public void loadPlayers() {

        // menuState is 1 while the request runs; both callbacks reset it to 0 and refresh the
        // menu.
        menuState = 1;
        String version = CommonUtils.getAppVersionName(this);
        Call<TeamPlayers> playersCall = networkService.getPlayers(version);
        playersCall.enqueue(new Callback<TeamPlayers>() {
            @Override
            public void onResponse(Call<TeamPlayers> call, Response<TeamPlayers> response) {

                // A list in the body replaces the grid's contents and stamps the update time that
                // onCreate compares against. A missing list or a failed status shows the no-items
                // toast only when the grid is empty, so existing rows stay on screen without a
                // message.
                if (response.isSuccessful()) {
                    if (response.body().getTeamPlayers() != null) {
                        adapter.setPlayers(response.body().getTeamPlayers());
                        sessionPrefs.putLong(System.currentTimeMillis(), "last_update_time_player");
                    } else if (adapter.getItemCount() == 0) {
                        CommonUtils.showLongToast(PlayerActivity.this, getString(R.string.noitems));
                    } else if (adapter.getItemCount() == 0) {
                        CommonUtils.showLongToast(PlayerActivity.this, getString(R.string.noitems));
                    }
                } else if (adapter.getItemCount() == 0) {
                    CommonUtils.showLongToast(PlayerActivity.this, getString(R.string.noitems));
                }
                menuState = 0;
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(Call<TeamPlayers> call, Throwable throwable) {

                menuState = 0;
                invalidateOptionsMenu();
                // On failure, cached rows stay on screen, and the toast appears only when there
                // are none.
                if (adapter.getItemCount() == 0) {
                    CommonUtils.showLongToast(PlayerActivity.this, getString(R.string.noitems));
                } else {
                    menuState = 0;
                }
            }
        });

    }

    /**
     * Callback method to be invoked when an item in this RecyclerView has
     * been clicked.
     *
     * @param view The view that was clicked
     * @param clickedPlayer The player shown by the clicked item
     */
    @Override
    public void onPlayerClicked(View view, TeamPlayer clickedPlayer) {
        showPlayerDetails(clickedPlayer);
    }

    /**
     * Builds a new cancelable dialog for each click, fills its toolbar and text views from the
     * clicked player, and loads the photo when an image name is set.
     */
    private void showPlayerDetails(final TeamPlayer clickedPlayer) {
        final View detailsView = getLayoutInflater().inflate(R.layout.player_details_view, null);
        final Dialog dialog =  new Dialog (this,R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setContentView(detailsView);
        dialog.show();

        Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        toolbar.setTitle(clickedPlayer.getName());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar's back icon closes the dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        birthDateText = (TextView) detailsView.findViewById(R.id.txtbirthdate);
        contractEndText = (TextView) detailsView.findViewById(R.id.txtcontractend);
        jerseyText = (TextView) detailsView.findViewById(R.id.txtjersy);
        marketValueText = (TextView) detailsView.findViewById(R.id.txtmarketvalue);
        nationalityText = (TextView) detailsView.findViewById(R.id.txtnationality);
        positionText = (TextView) detailsView.findViewById(R.id.txtposition);
        nameText = (TextView) detailsView.findViewById(R.id.txtname);
        headerImage = (ImageView) detailsView.findViewById(R.id.imgHeader);

        nameText.setText(clickedPlayer.getName());
        contractEndText.setText(clickedPlayer.getContractUntil());
        // The market value is shown with a Tshs prefix.
        marketValueText.setText("Tshs " + clickedPlayer.getMarketValue());
        nationalityText.setText(clickedPlayer.getNationality());
        // Position and jersey number are turned into strings before display.
        positionText.setText(""+clickedPlayer.getPosition());
        jerseyText.setText("" + clickedPlayer.getJerseyNumber());
        birthDateText.setText(clickedPlayer.getDateOfBirth());


        if (!TextUtils.isEmpty(clickedPlayer.getImage())) {

            try {
                // The link is imageUrl followed by the image name, with each space replaced by
                // %20; for example, a name of "a b.jpg" becomes "a%20b.jpg". Building a URL checks
                // the link's form, and a malformed link only prints the stack trace, leaving the
                // header without a picture.
                String link = imageUrl.concat(clickedPlayer.getImage()).replaceAll(" ", "%20");
                URL url = new URL(link);
                // Picasso loads the image into the dialog's header, scaled to 540 by 540 pixels
                // and center-cropped.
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


    /**
     * Callback method for when the state of the reveal changes
     *
     * @param state the state representing the current view.
     */
    @Override
    public void onStateChanged(int state) {
    }

}

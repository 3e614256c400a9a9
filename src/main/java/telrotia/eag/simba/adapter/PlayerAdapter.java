/*
 * Binds TeamPlayer objects to item_player tiles, loading each photo with Picasso from a URL built
 * on the remote-config "image_url" value, and reports taps on a tile's root frame to an
 * OnPlayerClickListener. onBindViewHolder first hands the tile to animateItem, whose two fields
 * track how far the entrance animation has got, then fills the name and image. setPlayers swaps
 * the list used by both binding and clicks and persists it.
 */
package telrotia.eag.simba.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.TeamPlayer;

/**
 * Grid of team players: photo and name per tile. Tiles slide up and fade in until the first
 * entrance animation finishes.
 */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {

    /**
     * Fetched once in the constructor; "image_url" is read on every bind, so each tile uses the
     * value held at that moment.
     */
    private FirebaseRemoteConfig remoteConfig;
    private Context context;
    private List<TeamPlayer> players;
    private OnPlayerClickListener listener;

    /**
     * Starts at -1 so that position 0 animates on the first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Never reset, including by setPlayers, so once set no tile animates again for this adapter.
     */
    private boolean animationDone = false;

    public PlayerAdapter(Context context, List<TeamPlayer> players) {
        this.context = context;
        this.players = players;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_player, parent, false);
        return new PlayerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, int position) {
        // Called on every bind; animateItem itself skips positions it has already animated.
        animateItem(holder.itemView, position);

        TeamPlayer player = players.get(position);
        holder.txt_name.setText(player.getName());

        // A null or empty image sets the placeholder and hides the spinner directly, because a
        // recycled holder may still show the previous player's photo and spinner.
        if (!TextUtils.isEmpty(player.getImage())) {
            try {
                // The image path is appended to the "image_url" value with spaces escaped.
                URL url = new URL(remoteConfig.getString("image_url").concat(player.getImage()).replaceAll(" ", "%20"));
                // The spinner stays up until Picasso reports success or error; both callbacks hide
                // it.
                holder.progressBar.setVisibility(View.VISIBLE);
                // Cropped to a 540 by 540 px square, with no_thumbnail shown while the load runs.
                Picasso.with(context)
                        .load(url.toString())
                        .centerCrop()
                        .resize(540, 540)
                        .placeholder(R.drawable.no_thumbnail)
                        .into(holder.ivPhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            } catch (MalformedURLException e) {
                // Only logged; the image view and spinner stay as they were before this bind.
                e.printStackTrace();
            }
        } else {
            holder.ivPhoto.setImageResource(R.drawable.no_thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Animates each position the first time it is bound: up from 100 px below and fading in over
     * 300 ms, 20 ms later per position. The first animation to finish stops all later ones.
     */
    private void animateItem(View view, int position) {
        // Example: binding 0, 1 and 2 animates each; scrolling back to 1 returns here because 1 <=
        // 2.
        if (animationDone || position <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = position;
        view.setTranslationY(100);
        view.setAlpha(0.f);
        // The delay grows 20 ms per position, so position 5 starts after 100 ms;
        // DecelerateInterpolator(2) slows the end more sharply than the default factor of 1.
        view.animate()
                .translationY(0).alpha(1.f)
                .setStartDelay(20 * position)
                .setInterpolator(new DecelerateInterpolator(2))
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Read only on later binds, so animations already started still run to
                        // their end.
                        animationDone = true;
                    }
                })
                .start();
    }

    /**
     * Must be set before the first tap, since onClick calls the listener without a null check.
     */
    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Shows the new list, then stores it through TeamPlayer.insert for the next start.
     */
    public void setPlayers(List<TeamPlayer> players) {
        this.players = players;
        notifyDataSetChanged();
        // Runs on the calling thread after the redraw has been requested.
        TeamPlayer.insert(context, players);
    }

    public interface OnPlayerClickListener {
        void onPlayerClicked(View view, TeamPlayer player);
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivPhoto;
        FrameLayout flRoot;
        TextView txt_name;
        ProgressBar progressBar;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            flRoot = (FrameLayout) itemView.findViewById(R.id.flRoot);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            // Only the root frame listens, and that frame is the view passed on to
            // onPlayerClicked.
            flRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps during removal or a data change have no position and are ignored rather than
            // indexing a stale list.
            if (position != RecyclerView.NO_POSITION) {
                listener.onPlayerClicked(v, players.get(position));
            }
        }
    }
}

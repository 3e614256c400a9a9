/*
 * Lists team leaders as rows with a name and a photo that Picasso loads from a Firebase Remote
 * Config prefix plus the leader's image path. onBindViewHolder first hands the row view to
 * animateItem, which slides and fades in each newly reached row until any one entry animation
 * finishes; it then fills the row and starts the image load. Taps on a row's frame reach the
 * CoachClickListener, after which every row is rebound. setLeaders swaps in a new list and passes
 * it to TeamLeader.insert.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.TeamLeader;

public class CoachesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    private Context context;
    private List<TeamLeader> leaders;
    private CoachClickListener clickListener;

    /**
     * Highest position animated so far; -1 lets position 0 animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set by the first entry animation to end; after that no row animates.
     */
    private boolean animationDone = false;
    private boolean staggerEnabled = true;

    public CoachesAdapter(Context context, List<TeamLeader> items) {
        this.context = context;
        this.leaders = items;
        this.remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_player, parent, false);
        return new TeamLeaderViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        animateItem(holder.itemView, position);

        final TeamLeaderViewHolder viewHolder = ((TeamLeaderViewHolder) holder);
        TeamLeader leader = leaders.get(position);

        viewHolder.txt_name.setText(leader.getName());

        if (!TextUtils.isEmpty(leader.getImage())) {

            try {
                // Spaces in the joined address become %20; a joined value without a protocol makes
                // new URL throw and skips the load.
                URL url = new URL(remoteConfig.getString("image_url").concat(leader.getImage()).replaceAll(" ", "%20"));
                // Picasso's centerCrop needs a target size, here a fixed 540 by 540 pixels
                // whatever the screen.
                Picasso.with(context)
                        .load(url.toString())
                        .centerCrop()
                        .resize(540, 540)
                        .placeholder(R.drawable.no_thumbnail)
                        .into(viewHolder.ivPhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                // progressBar is checked because unbind sets it to null.
                                if (viewHolder.progressBar != null)
                                {
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    private void animateItem(View view, int position) {
        if (animationDone) {
            return;
        }
        // Only positions beyond any already animated are animated, so scrolling back up does not
        // replay the effect. Each row waits 20 ms per position, e.g. position 5 waits 100 ms, then
        // rises 100 px and fades in over 300 ms.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            int staggeredDelayMs = staggerEnabled ? 20 * position : 0;

            view.setTranslationY(100);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(staggeredDelayMs)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            CoachesAdapter.this.animationDone = true;
                        }
                    })
                    .start();
        }
    }

    public void setClickListener(CoachClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return leaders.size();
    }

    /**
     * The views are refreshed before TeamLeader.insert runs with the same list.
     */
    public void setLeaders(List<TeamLeader> leaders) {
        this.leaders = leaders;
        notifyDataSetChanged();
        TeamLeader.insert(context, leaders);
    }

    private TeamLeader getLeaderAt(int position) {
        try {
            return leaders.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            // On an empty list the fallback call throws as well.
            return leaders.get(0);          // Falls back to the first item for an invalid position
        }
    }

    public interface CoachClickListener {
        void onItemClick(View view, TeamLeader leader);
    }

    public class TeamLeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        @BindView(R.id.ivPhoto)
        ImageView ivPhoto;
        @BindView(R.id.flRoot)
        FrameLayout flRoot;

        @BindView(R.id.layroot)
        LinearLayout layroot;

        @BindView(R.id.txt_name)
        TextView txt_name;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        CoachClickListener listener;

        /**
         * The listener is copied from the adapter at creation, so setClickListener must run before
         * rows are created.
         */
        public TeamLeaderViewHolder(View itemView, CoachClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.listener = listener;

            flRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TeamLeader teamLeader = getLeaderAt(getAdapterPosition());
            listener.onItemClick(v, teamLeader);
            // Rebinds every row after the listener has run.
            notifyDataSetChanged();
        }

    }
}

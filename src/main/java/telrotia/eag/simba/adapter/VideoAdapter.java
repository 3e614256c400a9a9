/*
 * Binds Article objects to square item_player tiles in a staggered grid, loading each image with
 * Picasso from the remote-config "image_url" prefix and reporting taps on a tile's root frame to
 * an ItemClickListener. onBindViewHolder records the highest bound position in lastPosition. When
 * an image loads, animateEntry scales the tile in, and locks further animations once the tile at
 * lastPosition animates. updateArticles replaces the list used for binding and clicks and persists
 * it through Article.insert.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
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

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Article;

/**
 * Grid of square video tiles, each half the screen width: the article's image and title. The
 * RecyclerView must use StaggeredGridLayoutManager.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Static and shared by every adapter instance; a DecelerateInterpolator keeps no per-animation
     * state, so one instance serves all tiles.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    private final Context context;
    /**
     * Half the screen width in px, used both for the tile's width and height and as Picasso's
     * resize target; a 1080 px wide screen gives 540.
     */
    private final int itemSize;
    private List<Article> articles;
    private ItemClickListener listener;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Once true, tiles appear without the entry scale animation.
     */
    private boolean animationsLocked = false;
    /**
     * The highest position bound so far; its tile is the last one to animate.
     */
    private int lastPosition = -1;

    public VideoAdapter(Context context, List<Article> articles) {
        this.context = context;
        this.articles = articles;
        this.itemSize = DisplayUtils.getScreenWidth(context) / 2;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player, parent, false);
        // Inflating with the parent makes the RecyclerView ask its layout manager for these
        // params, so this cast throws ClassCastException under any manager other than
        // StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        // Each tile takes a single span, so with two spans two half-width squares fill a row.
        layoutParams.setFullSpan(false);
        view.setLayoutParams(layoutParams);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        Article article = articles.get(position);

        holder.txt_name.setText(article.getTitle());

        // A null or empty image sets the placeholder and hides the spinner at once, clearing what
        // a recycled holder showed before.
        if (!TextUtils.isEmpty(article.getImage())) {
            try {
                // The image path is appended to the "image_url" value with spaces escaped.
                URL url = new URL(remoteConfig.getString("image_url").concat(article.getImage()).replaceAll(" ", "%20"));
                holder.progressBar.setVisibility(View.VISIBLE);
                // Resizing to itemSize makes the cropped bitmap exactly fill the square tile.
                Picasso.with(context)
                        .load(url.toString())
                        .resize(itemSize, itemSize)
                        .centerCrop()
                        .placeholder(R.drawable.no_thumbnail)
                        .into(holder.ivPhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The scale animation starts only after a successful load; a
                                // failed or missing image never reaches animateEntry.
                                animateEntry(holder);
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            holder.ivPhoto.setImageResource(R.drawable.no_thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        }
        // Updated after the load starts: if Picasso calls onSuccess during into(), as it can for a
        // cached image, lastPosition does not yet include this position and that tile does not
        // lock animations.
        if (lastPosition < position) {
            lastPosition = position;
        }
    }

    /**
     * Tiles grow from nothing over 200 ms, one after another 30 ms apart after a 600 ms wait. The
     * tile at the highest bound position locks further animations.
     */
    private void animateEntry(VideoViewHolder holder) {
        if (!animationsLocked) {
            int position = holder.getAdapterPosition();
            // Example: binds of 0 to 5 leave lastPosition at 5, so tile 5 locks animations; loads
            // finish out of order, so any tile whose image arrives after the lock appears without
            // animation.
            if (lastPosition == position) {
                setAnimationsLocked(true);
            }
            // Scale is set to 0 first, so a recycled tile whose earlier animation finished still
            // grows from nothing.
            holder.flRoot.setScaleY(0);
            holder.flRoot.setScaleX(0);
            // Example: position 4 waits 600 + 4 * 30 = 720 ms, then grows over 200 ms.
            holder.flRoot.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(interpolator)
                    .setStartDelay(600 + position * 30).start();
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Also called from animateEntry; passing false lets tiles animate again, though lastPosition
     * keeps its value.
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the new list, then stores it through Article.insert, where the next start reads it.
     */
    public void updateArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
        Article.insert(context, articles);
    }

    public interface ItemClickListener {
        void onArticleClick(View v, Article article);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivPhoto;
        FrameLayout flRoot;
        TextView txt_name;
        ProgressBar progressBar;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            flRoot = (FrameLayout) itemView.findViewById(R.id.flRoot);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            // Only flRoot listens, and onArticleClick receives flRoot as its view.
            flRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The listener must be set through setItemClickListener before the first tap, as
                // it is called without a null check.
                listener.onArticleClick(v, articles.get(position));
            }
        }
    }
}

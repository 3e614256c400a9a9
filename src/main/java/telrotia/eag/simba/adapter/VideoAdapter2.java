/*
 * Lists video items in a RecyclerView, each row showing a title, a relative publish time and a
 * YouTube thumbnail. Each thumbnail view is initialized once, when its holder is created, and the
 * loader it receives is stored in thumbnailLoaders keyed by that view. Binding tags the view with
 * the row's video id. If the view already has a loader, that id loads at once; otherwise
 * onInitializationSuccess reads the tag later. Taps pass the row's Item to the
 * OnVideoClickListener.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Item;
import telrotia.eag.simba.util.CommonUtils;

public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.VideoViewHolder> {
    /**
     * Held by reference and read on every bind and count; setItems is the path that also triggers
     * a redraw.
     */
    private List<Item> items;
    private Context context;
    /**
     * Filled only by onInitializationSuccess. A view has no entry until its initialization
     * finishes, and a view whose initialization fails never gets one.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailLoaders;
    private final ThumbnailListener thumbnailListener;
    private OnVideoClickListener listener;

    public VideoAdapter2(Context context,
                         List<Item> items, OnVideoClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.thumbnailLoaders = new HashMap<>();
        this.thumbnailListener = new ThumbnailListener();
    }

    /**
     * Calls release() on every stored loader; the entries stay in the map afterwards.
     */
    public void releaseLoaders() {
        for (YouTubeThumbnailLoader loader : thumbnailLoaders.values()) {
            loader.release();
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.youtube_row, viewGroup, false);

            // Initialization happens here, once per view, so a recycled holder keeps its view and
            // that view's loader across binds.
            VideoViewHolder vh = new VideoViewHolder(view, listener);
        // Each new thumbnail view gets its loader through thumbnailListener.
        vh.thumbnail.initialize(FirebaseRemoteConfig.getInstance().getString("youtube_key"), thumbnailListener);

        return vh;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int i) {
        bindVideoRow(holder, i);
    }

    /**
     * The tag is set before the loader check because, for a view still initializing, the tag is
     * the only way the id reaches onInitializationSuccess. If the view is rebound before that
     * callback, the last id tagged is the one loaded.
     */
    public void bindVideoRow(VideoViewHolder holder, int i) {
        Item item = items.get(i);

        /** items yang displayed as videos**/

        Item.Snippet snippet = item.getSnippet();
        Item.ResourceId resource = snippet.getResourceId();


        holder.title.setText(snippet.getTitle());
        holder.postDate.setText(CommonUtils.toRelativeIsoTime(context, snippet.getPublishedAt()));
        holder.thumbnail.setTag(resource.getVideoId());

        YouTubeThumbnailLoader loader = thumbnailLoaders.get(holder.thumbnail);
        if (loader == null) {
            holder.thumbnail.setTag(resource.getVideoId());
        } else {
            // Showing the placeholder first keeps the previous row's thumbnail off screen while
            // the new one loads.
            holder.thumbnail.setImageResource(R.drawable.loading_thumbnail);
            loader.setVideo(resource.getVideoId());
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps the list and rebinds every row, then passes the same list and the context to
     * Item.insert.
     */
    public void setItems(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
        Item.insert(context, items);
    }


    private Item getItem(int adapterPosition) {
        return items.get(adapterPosition);
    }

    public interface OnVideoClickListener {
        void onItemSelected(Item video);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        TextView postDate;
        YouTubeThumbnailView thumbnail;
        OnVideoClickListener listener;

        public VideoViewHolder(View itemView, OnVideoClickListener listener) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            postDate = (TextView) itemView.findViewById(R.id.post_date);
            thumbnail = (YouTubeThumbnailView) itemView.findViewById(R.id.thumbnail);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The lookup uses the holder's position at tap time and has no fallback for an
            // out-of-range index.
            Item item = getItem(getAdapterPosition());
            listener.onItemSelected(item);
            notifyDataSetChanged();
        }
    }

    /**
     * A single instance serves every thumbnail view, so it tells views apart only by the view
     * argument.
     */
    private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        /**
         * Keeps the view's loader, so later binds of that view hand their video id to it, and
         * loads the video id the view is tagged with.
         */
        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            thumbnailLoaders.put(view, loader);
            view.setImageResource(R.drawable.loading_thumbnail);
            loader.setVideo((String) view.getTag());
        }

        /**
         * On failure nothing is stored, so the view keeps its current image and later binds only
         * change its tag.
         */
        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {

        }
    }
}

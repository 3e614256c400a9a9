/*
 * Shows events as square tiles in a staggered grid, each sized to half the screen height and
 * labelled with the event name. onCreateViewHolder fixes each tile's size, and bindPhoto sets the
 * name and raises lastBoundPosition to the highest position bound. setEvents swaps in a new list,
 * refreshes the grid and then passes the list to Event.insert. A tap on a tile's frame reaches the
 * EventClickListener with the matching event, after which every row is rebound.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Event;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    private final Context context;
    private final int itemSize;
    private List<Event> events;
    private EventClickListener clickListener;
    private boolean skipAnimation = false;
    /**
     * Highest position bound so far; -1 before any bind, e.g. binding 0, 1, 2 and then 1 leaves 2.
     */
    private int lastBoundPosition = -1;

    public EventAdapter(Context context, List<Event> events) {
        this.context = context;
        // Example: a 1920 px tall screen gives 960 px tiles; integer division drops any odd pixel.
        this.itemSize = DisplayUtils.getScreenHeight(context) / 2;
        this.events = events;
        this.remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_event, parent, false);
        // The cast requires a StaggeredGridLayoutManager; setFullSpan(false) keeps each tile in
        // one column, and width and height both equal itemSize so tiles are square.
        StaggeredGridLayoutManager.LayoutParams lp
                = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        lp.height = itemSize;
        lp.width = itemSize;
        lp.setFullSpan(false);
        v.setLayoutParams(lp);

        return new PhotoViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    private void bindPhoto(final PhotoViewHolder holder, int position) {

        Event event = events.get(position);
        holder.txt_name.setText(event.getEventName());

        if (lastBoundPosition < position) {
            lastBoundPosition = position;
        }
    }

    public void setEvents(List<Event> events) {
        this.events = events;
        notifyDataSetChanged();
        Event.insert(context, events);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
    }

    public void setClickListener(EventClickListener listener) {
        this.clickListener = listener;
    }

    private Event getEventAt(int position) {
        try {
            return this.events.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            // On an empty list the fallback get(0) throws as well.
            return this.events.get(0);          // Falls back to the first item for an invalid position
        }
    }

    public interface EventClickListener {
        void onItemClick(View view, Event event);
    }

    /**
     * Holds one tile's views, filled by ButterKnife.bind; only flRoot receives clicks.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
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

        EventClickListener listener;

        /**
         * The listener is copied at creation, so setClickListener must be called before any tile
         * is created.
         */
        public PhotoViewHolder(View itemView, EventClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.listener = listener;

            flRoot.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 while a layout is pending; that tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Event event = getEventAt(getAdapterPosition());
            listener.onItemClick(v, event);
            // Rebinds every tile after the listener has run.
            notifyDataSetChanged();
        }
    }
}

/*
 * Shows archives as square tiles in a staggered grid, each with a name and a blurred thumbnail
 * that Picasso loads from a Firebase Remote Config prefix plus the archive's path. bindPhoto fills
 * a tile and raises lastBoundPosition to the highest position bound so far. A successful image
 * load calls animateItem, which compares the loaded tile's position with that record to decide
 * when to stop animating. Taps on a tile reach the ArchiveClickListener, and then every row is
 * rebound.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Archive;
import telrotia.eag.simba.util.BitmapBlur;
import telrotia.eag.simba.DisplayUtils;

public class ArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    private Context context;
    private int itemSize;
    private List<Archive> archives;
    /**
     * Copied into each holder when the holder is created, so it must be set before rows are
     * created.
     */
    private ArchiveClickListener clickListener;
    private boolean skipAnimation = false;
    /**
     * Highest position bound so far; it starts at 0 and only grows.
     */
    private int lastBoundPosition;

    public ArchiveAdapter(Context context, List<Archive> archives) {
        this.context = context;
        // Square tiles half the screen height, as in EventAdapter, which shares item_event.
        this.itemSize = DisplayUtils.getScreenHeight(context) / 2;
        this.archives = archives;
        this.remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
    }

    public void setClickListener(ArchiveClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_event, parent, false);
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager;
        // setFullSpan(false) keeps each tile to a single column.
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

        Archive archive = archives.get(position);
        holder.txt_name.setText(archive.getArchiveName());

        // Blurs the decoded image with radius 10 and recycles the source, as Picasso requires when
        // a transformation returns a new bitmap; the key "blur()" becomes part of Picasso's cache
        // key, so blurred copies are cached apart from plain ones.
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap blurred = BitmapBlur.blurBitmap(context, source, 10);
                source.recycle();
                return blurred;
            }

            @Override
            public String key() {
                return "blur()";
            }
        };

        if (!TextUtils.isEmpty(archive.getArchivePath())) {
            try {
                // The remote "image_url" value is used as a prefix and spaces are escaped, e.g.
                // path "a b.jpg" becomes "a%20b.jpg"; if the joined text has no protocol, new URL
                // throws and no load starts.
                URL url = new URL(remoteConfig.getString("image_url").concat(archive.getArchivePath()).replaceAll(" ", "%20"));
                Picasso.with(context)
                        .load(url.toString())
                        .resize(itemSize, itemSize)
                        .centerInside()
                        .transform(transformation)
                        .placeholder(R.drawable.no_thumbnail)
                        .into(holder.ivPhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                animateItem(holder);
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
        }

        // Keeps the largest position seen, e.g. binding 0, 1, 2, 3 leaves 3, and rebinding 1
        // afterwards still leaves 3.
        if (lastBoundPosition < position) {
            lastBoundPosition = position;
        }
    }

    /**
     * Scales the tile's frame from 0 to full size over 200 ms. When the animated holder sits at
     * the highest bound position, skipAnimation is set first, so that tile still animates but no
     * later load does.
     */
    private void animateItem(PhotoViewHolder holder) {
        if (!skipAnimation) {
            if (lastBoundPosition == holder.getPosition()) {
                setSkipAnimation(true);
            }
            // Later positions wait longer: position 0 starts after 600 ms, position 4 after 720
            // ms.
            long startDelay = 600 + (holder.getPosition() * 30);
            holder.flRoot.setScaleY(0);
            holder.flRoot.setScaleX(0);
            holder.flRoot.animate()
                    .scaleY(1).scaleX(1)
                    .setDuration(200)
                    .setInterpolator(decelerateInterpolator)
                    .setStartDelay(startDelay)
                    .start();
        }
    }

    @Override
    public int getItemCount() {
        return archives.size();
    }

    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
    }

    /**
     * An out-of-range position falls back to the first archive; on an empty list that call throws
     * as well.
     */
    private Archive getArchiveAt(int position) {
        try {
            return archives.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            return archives.get(0);
        }
    }

    public interface ArchiveClickListener {
        void onItemClick(View view, Archive archive);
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

        ArchiveClickListener listener;

        public PhotoViewHolder(View itemView, ArchiveClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.listener = listener;

            flRoot.setOnClickListener(this);
            // Text colour and spinner visibility are set once per holder, not on each bind.
            txt_name.setTextColor(Color.WHITE);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onClick(View v) {
            Archive archive = getArchiveAt(getAdapterPosition());
            listener.onItemClick(v, archive);
            notifyDataSetChanged();
        }
    }
}

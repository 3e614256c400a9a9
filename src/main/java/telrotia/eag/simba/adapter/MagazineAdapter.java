/*
 * Shows magazine issues as square cells in a StaggeredGridLayoutManager grid, each half the screen
 * width, with the issue month and a cover image. bindPhoto builds the cover URL from the remote
 * "image_url" prefix and loads it with Picasso. Once a cover arrives, animateEntry scales the cell
 * in with a delay that grows by position, and the progress bar is hidden. lastPosition and
 * animationDone together stop the entry animations after the cell at the furthest bound position
 * has loaded. Taps on a cell go to the MagazineItemListener that the holder received when it was
 * created.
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

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Magazine;

public class MagazineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One static DecelerateInterpolator shared by every entry animation.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Copied into each holder when it is created, so setListener must run before holders are made;
     * existing holders keep the value they got.
     */
    private MagazineItemListener listener;

    /**
     * Once true, animateEntry does nothing, so cells that load later appear without scaling.
     */
    private boolean animationDone = false;
    /**
     * Highest position bound so far; -1 before any bind.
     */
    private int lastPosition = -1;

    private final Context context;
    private final int itemSize;
    private List<Magazine> magazines;

    com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    public MagazineAdapter(Context context, List<Magazine> magazines) {
        this.context = context;
        // Half of DisplayUtils.getScreenWidth; a value of 1080 gives 540, used for the cell sides
        // and the cover resize.
        this.itemSize = DisplayUtils.getScreenWidth(context) / 2;
        this.magazines=magazines;

        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player, parent, false);
        // The cast needs the parent to use a StaggeredGridLayoutManager. Width and height both
        // become itemSize, and setFullSpan(false) keeps the cell to one span.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        layoutParams.setFullSpan(false);
        view.setLayoutParams(layoutParams);
        return new PhotoViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    private void bindPhoto(final PhotoViewHolder holder, int position) {
        Magazine magazine = magazines.get(position);

        // The issue month string is the only text shown in the cell.
        holder.txt_name.setText(magazine.getIssueMonth());

        // Without a cover path, no request is made and the progress bar is left as it is.
        if (!TextUtils.isEmpty(magazine.getMagazineCover())) {

            try {

                // Example: the remote prefix plus a cover "a b.jpg" becomes the prefix plus
                // "a%20b.jpg"; only spaces are encoded.
                String full_url=remoteConfig.getString("image_url")
                        .concat(magazine.getMagazineCover());

                String urlString=full_url.replaceAll(" ","%20");

                // A MalformedURLException skips the request, so the cell gets neither the
                // animation nor a hidden progress bar.
                URL url = new URL(urlString);


               // Decoded to fit an itemSize square, with centerInside keeping the whole cover
               // within it; no_thumbnail shows meanwhile.
               Picasso.with(context)
                        .load(url.toString())
                        .resize(itemSize, itemSize)
                        .centerInside()
                        .placeholder(R.drawable.no_thumbnail)
                        .into(holder.ivPhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The entry animation only runs from onSuccess(), before the progress bar
                                // is hidden.
                                animateEntry(holder);
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }


        }
        // Runs after the request is started and keeps lastPosition at the largest position bound,
        // which animateEntry compares against.
        if (lastPosition < position) {
            lastPosition = position;
        }
    }

    /**
     * When the cell at lastPosition loads, animationDone is set, but that cell still animates;
     * later loads skip it. Example delay: position 4 starts after 600 + 4 × 30 = 720 ms and scales
     * from 0 to 1 over 200 ms.
     */
    private void animateEntry(PhotoViewHolder holder) {
        if (!animationDone) {
            if (lastPosition == holder.getPosition()) {
                setAnimationDone(true);
            }
            long startDelay = 600 + holder.getPosition() * 30;
            holder.flRoot.setScaleY(0);
            holder.flRoot.setScaleX(0);
            holder.flRoot.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(interpolator).setStartDelay(startDelay).start();
        }
    }

    /**
     * Replaces the list by reference and notifies before passing it to Magazine.insert with the
     * context; lastPosition and animationDone are not reset.
     */
    public void setMagazines(List<Magazine> magazines) {
       this.magazines=magazines;
        notifyDataSetChanged();

        Magazine.insert(context, magazines);
    }

    @Override
    public int getItemCount() {
        return magazines.size();
    }

    /**
     * Lets a caller stop or re-enable entry animations; animateEntry also sets it.
     */
    public void setAnimationDone(boolean done) {
        this.animationDone = done;
    }

    public void setListener(MagazineItemListener listener) {
        this.listener = listener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ivPhoto)
        ImageView ivPhoto;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;


        @BindView(R.id.flRoot)
        FrameLayout flRoot;

        @BindView(R.id.txt_name)
        TextView txt_name;

        @BindView(R.id.layroot)
        LinearLayout layroot;

        MagazineItemListener listener;

        /**
         * Clicks are taken on flRoot only.
         */
        public PhotoViewHolder(View itemView, MagazineItemListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            this.listener = listener;
            flRoot.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Reads the magazine at the current adapter position and gives it to the holder's own
            // listener; rebinding every cell afterwards restarts their cover loads.
            Magazine magazine = getMagazine(getAdapterPosition());
            listener.onMagazineClicked(v, magazine);
            notifyDataSetChanged();
        }
    }

    /**
     * Only an ArrayIndexOutOfBoundsException from get returns the first magazine.
     */
    private Magazine getMagazine(int adapterPosition) {
        try {
            return magazines.get(adapterPosition);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return magazines.get(0);
        }
    }

    public interface MagazineItemListener {

        void onMagazineClicked(View v, Magazine magazine);
    }

}

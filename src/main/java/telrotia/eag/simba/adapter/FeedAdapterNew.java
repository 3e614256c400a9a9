/*
 * Shows a list of Article objects in a RecyclerView, using one row layout with title, counts,
 * relative post time and a remote image, plus one loading view type. getItemViewType picks type 2
 * only for position 0 while the loading flag is set. showLoading sets the flag and the loading
 * view's finished callback clears it, each followed by notifyItemChanged(0) so that row is
 * rebuilt. onBindViewHolder hands the article at each position to the holder's bind, which fills
 * the text and starts a Picasso load. Taps go through onClick to the adapter's FeedItemListener,
 * and then every row is rebound.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.ui.view.LoadingFeedItemView;
import telrotia.eag.simba.util.CommonUtils;

/**
 * Adapter for articles
 */
public class FeedAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each adapter keeps its own context, and every holder in this file reads it for inflation,
     * formatting and image loading.
     */
    private Context context;
    /**
     * onClick reads this adapter field, not the holder's copy, so a listener set later through
     * setListener still receives taps.
     */
    public FeedItemListener listener;
    /**
     * The constructor and setArticles store the given list by reference, not a copy. The item
     * count is its size, so a loading row takes position 0 from the first article instead of
     * adding a row.
     */
    private List<Article> articles = new ArrayList<>();
    /**
     * True from showLoading until the loading view reports it has finished; only position 0 reads
     * it.
     */
    private boolean loading = false;

    public FeedAdapterNew(Context context, List<Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 are the only values getItemViewType returns. Inflating with attachToRoot
        // false leaves adding the view to the RecyclerView.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_feed_new, parent, false);
            return new CellFeedViewHolder(view,listener);
        } else if (viewType == 2) {
            // The loading view is built in code and sized to full width and its own height.
            LoadingFeedItemView view = new LoadingFeedItemView(context);
            view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FeedLoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CellFeedViewHolder) holder).bind(articles.get(position));

        // The loading holder is a CellFeedViewHolder too, so it has already been given article 0
        // by bind before its loading view is started here.
        if (getItemViewType(position) == 2) {
            bindLoadingItem((FeedLoadingViewHolder) holder);
        }

    }

    /**
     * The finished listener is set before startLoading, so it is in place however soon the view
     * reports that it has finished.
     */
    private void bindLoadingItem(final FeedLoadingViewHolder holder) {
        holder.loadingView.setOnLoadingFinishedListener(new LoadingFeedItemView.OnLoadingFinishedListener() {
            @Override
            public void onLoadingFinished() {
                // Clearing the flag first makes the following rebind of row 0 yield type 1, so a
                // regular article holder replaces the loading row.
                loading = false;
                notifyItemChanged(0);
            }
        });
        holder.loadingView.startLoading();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: after showLoading, position 0 yields 2 and position 1 yields 1; with loading
        // false, every position yields 1.
        if (loading && position == 0)
            return 2;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }


    /**
     * The adapter is told of the change first; the same list is then passed to Article.insert with
     * the adapter's context.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();

        Article.insert(context, articles);
    }

    public void setListener(FeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only row 0 is marked changed and getItemCount stays the same, so the first article's row is
     * swapped for the loading view rather than pushed down.
     */
    public void showLoading() {
        loading = true;
        notifyItemChanged(0);
    }


    /**
     * Holds the views of one article row; the same class also backs the loading row through
     * FeedLoadingViewHolder.
     */
    public class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Stored by the constructor, but onClick calls the adapter's listener instead.
         */
        FeedItemListener listener;
        /**
         * The article last passed to bind.
         */
        Article article;
        /**
         * Firebase Remote Config instance; bind reads its "image_url" string as the prefix for
         * image paths.
         */
        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

        @BindView(R.id.ivFeedCenter)
        ImageView ivFeedCenter;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;


        @BindView(R.id.vImageRoot)
        FrameLayout vImageRoot;

        @BindView(R.id.txt_title)
        TextView title;

        @BindView(R.id.txt_comments)
        TextView comments;

        @BindView(R.id.txt_views)
        TextView views_count;

        @BindView(R.id.txt_posted)
        TextView posted;


        /**
         * ButterKnife.bind must run first because it fills comments and the other fields used
         * below. Both the whole row and the comment count send taps to onClick.
         */
        public CellFeedViewHolder(View itemView,FeedItemListener listener) {
            super(itemView);


            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            comments.setOnClickListener(this);


            remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();



        }



        /**
         * Fills every text view from the article and then chooses the image path. Counts go
         * through CommonUtils.formatCompactNumber, and the post date goes through
         * CommonUtils.toRelativeTime with the adapter's context.
         */
        public void bind(Article article) {
            this.article = article;

            title.setText(article.getTitle());

            views_count.setText(CommonUtils.formatCompactNumber(article.getViewsCount()));
            comments.setText(CommonUtils.formatCompactNumber(article.getCommentCount()));
            posted.setText(CommonUtils.toRelativeTime(context, article.getPostDate()));


            // No image request is made for a null or empty image path; ivFeedCenter then shows
            // the placeholder, so a recycled row does not keep the image it last showed.
            if (!TextUtils.isEmpty(article.getImage())) {

                try {
                    // The remote "image_url" string is put in front of the article's image path,
                    // and then only spaces are encoded. For example, a path "a b.jpg" becomes the
                    // prefix plus "a%20b.jpg".
                    String full_url=remoteConfig.getString("image_url").concat(article.getImage());
                    String urlString=full_url.replaceAll(" ","%20");

                    // new URL checks only the form of the string. A MalformedURLException skips
                    // the load and leaves the image view and progress bar as they were.
                    URL url = new URL(urlString);

                    // centerCrop needs a target size, given here as 540 by 540 pixels;
                    // no_thumbnail shows until the load finishes.
                    Picasso.with(context)
                            .load(url.toString())
                            .centerCrop()
                            .resize(540,540)
                            .placeholder(R.drawable.no_thumbnail)
                            .into(ivFeedCenter, new Callback() {
                                // The progress bar is hidden only when the callback's onSuccess() runs;
                                // onError() leaves it as it is.
                                @Override
                                public void onSuccess() {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }


            } else {
                Picasso.with(context).load(R.drawable.no_thumbnail).into(ivFeedCenter);
            }
        }

        @Override
        public void onClick(View v) {
            // The article is looked up at the holder's current position, not taken from the field
            // set in bind.
            // getAdapterPosition is -1 while a layout is pending; that tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Article news = getArticle(getAdapterPosition());
            // One tap produces both calls on the adapter's listener, first clicked and then
            // long-clicked, with the same view and article.
            FeedAdapterNew.this.listener.onArticleClicked(v, news);
            FeedAdapterNew.this.listener.onArticleLongClicked(v, news);
            // Rebinds every row after the listener returns, which starts a new image request in
            // each visible row.
            notifyDataSetChanged();
        }
    }


    /**
     * Holder for the loading row. The LoadingFeedItemView is the item view itself, and no listener
     * is passed.
     */
    public class FeedLoadingViewHolder extends CellFeedViewHolder {

        LoadingFeedItemView loadingView;

        public FeedLoadingViewHolder(LoadingFeedItemView itemView) {
            super(itemView,null);
            this.loadingView = itemView;
        }

        @Override
        public void bind(Article article) {
            super.bind(article);

        }
    }

    /**
     * Looks the article up by adapter position. Only an ArrayIndexOutOfBoundsException from get
     * makes it return the first article; other exceptions propagate.
     */
    private Article getArticle(int adapterPosition) {
        try {
            return articles.get(adapterPosition);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return articles.get(0);
        }
    }

    /**
     * Callbacks for a tapped row; onClick calls both methods, in declared order, on every tap.
     */
    public interface FeedItemListener {

        void onArticleClicked(View v, Article article);

        void onArticleLongClicked(View v, Article article);
    }
}

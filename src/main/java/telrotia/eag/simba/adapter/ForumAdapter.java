/*
 * Lists forum posts, held as Article objects, in a RecyclerView, showing title, counts, relative
 * post time, author name and an author avatar passed through AvatarTransform. onBindViewHolder
 * hands each position's article to the holder's bind, which fills the text and loads the avatar
 * with Picasso. Avatar URLs are used as given, with spaces encoded, and resized to a pixel size
 * read once from resources. getItemViewType gives type 2 at position 0 only while loading is true,
 * and that row uses a LoadingFeedItemView. Taps reach the adapter's ForumItemListener, and then
 * every row is rebound.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.ui.view.LoadingFeedItemView;
import telrotia.eag.simba.util.AvatarTransform;
import telrotia.eag.simba.util.CommonUtils;

/**
 * Class for Forum
 */
public class ForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each adapter keeps its own context, which the holders read when they inflate, format and
     * load avatars.
     */
    private Context context;
    /**
     * onClick calls this adapter field rather than the holder's copy, so it must be set through
     * setListener before the first tap.
     */
    public ForumItemListener listener;
    /**
     * The constructor and setArticles store the list by reference; its size is the item count.
     */
    private List<Article> articles = new ArrayList<>();
    private boolean loading = false;
    /**
     * Whole pixels from R.dimen.comment_avatar_size, used for both the width and the height of
     * each avatar.
     */
    private int avatarSize;

    public ForumAdapter(Context context, List<Article> articles) {
        this.context = context;
        this.articles = articles;
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the forum row; type 2 is a LoadingFeedItemView built in code at full width.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_forum, parent, false);
            return new CellFeedViewHolder(view,listener);
        } else if (viewType == 2) {
            LoadingFeedItemView view = new LoadingFeedItemView(context);
            view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ForumLoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CellFeedViewHolder) holder).bind(articles.get(position));

        // bind has already run on this holder with the article at this position, including for the
        // loading holder.
        if (getItemViewType(position) == 2) {
            bindLoadingItem((ForumLoadingViewHolder) holder);
        }

    }

    /**
     * Sets the finished callback before starting the view. The callback clears loading and rebinds
     * row 0 as a regular row.
     */
    private void bindLoadingItem(final ForumLoadingViewHolder holder) {
        holder.loadingView.setOnLoadingFinishedListener(new LoadingFeedItemView.OnLoadingFinishedListener() {
            @Override
            public void onLoadingFinished() {
                loading = false;
                notifyItemChanged(0);
            }
        });
        holder.loadingView.startLoading();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with loading false, as it is at construction, every position gives type 1.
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
     * The adapter is notified first; the same list is then passed to Article.insert with the
     * adapter's context.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();

        Article.insert(context, articles);
    }

    public void setListener(ForumItemListener listener) {
        this.listener = listener;
    }


    public class CellFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ForumItemListener listener;
        Article article;

        @BindView(R.id.ivUserAvatar)
        ImageView ivUserAvatar;

        @BindView(R.id.txt_title)
        TextView title;

        @BindView(R.id.txt_comments)
        TextView comments;

        @BindView(R.id.txt_views)
        TextView views_count;

        @BindView(R.id.txt_posted)
        TextView posted;

        @BindView(R.id.txt_author)
        TextView txt_author;


        /**
         * Binding must fill txt_author and the other fields before bind uses them. Only the whole
         * row gets a click listener here; the comment count does not.
         */
        public CellFeedViewHolder(View itemView,ForumItemListener listener) {
            super(itemView);


            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        /**
         * Counts are formatted with CommonUtils.formatCompactNumber and the date with
         * CommonUtils.toRelativeTime, before the author name and avatar are set.
         */
        public void bind(Article article) {
            this.article = article;

            title.setText(article.getTitle());

            views_count.setText(CommonUtils.formatCompactNumber(article.getViewsCount()));
            comments.setText(CommonUtils.formatCompactNumber(article.getCommentCount()));
            posted.setText(CommonUtils.toRelativeTime(context, article.getPostDate()));

            txt_author.setText(article.getPostAuthor());

            // No request is made for a null or empty avatar path; a recycled row then drops its
            // previous image and any load still pending for it.
            if (!TextUtils.isEmpty(article.getPostAuthorImage())) {

                try {

                    // No prefix is added, so the author image string must already be a full URL.
                    // Only spaces are encoded; for example, "a b.png" gives "a%20b.png".
                    String urlString=article.getPostAuthorImage().replaceAll(" ","%20");

                    // A MalformedURLException skips the load, so the avatar view keeps whatever it
                    // showed before.
                    URL url = new URL(urlString);

                    // Resized to an avatarSize square before AvatarTransform runs; no placeholder
                    // is set.
                    Picasso.with(context)
                            .load(url.toString())
                            .centerCrop()
                            .resize(avatarSize,avatarSize)
                            .transform(new AvatarTransform())
                            .into(ivUserAvatar);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }


            } else {
                Picasso.with(context).cancelRequest(ivUserAvatar);
                ivUserAvatar.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            // The article comes from the current adapter position, not from the article field.
            Article news = getArticle(getAdapterPosition());
            // Calls the adapter's listener, not the holder's, and then every row is rebound.
            ForumAdapter.this.listener.onArticleClicked(v, news);
            notifyDataSetChanged();
        }
    }


    /**
     * Holder for the loading row; its item view is the LoadingFeedItemView itself, and it has no
     * listener.
     */
    public class ForumLoadingViewHolder extends CellFeedViewHolder {

        LoadingFeedItemView loadingView;

        public ForumLoadingViewHolder(LoadingFeedItemView itemView) {
            super(itemView,null);
            this.loadingView = itemView;
        }

        @Override
        public void bind(Article article) {
            super.bind(article);

        }
    }

    /**
     * Only an ArrayIndexOutOfBoundsException from get returns the first article; other exceptions
     * propagate.
     */
    private Article getArticle(int adapterPosition) {
        try {
            return articles.get(adapterPosition);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return articles.get(0);
        }
    }

    /**
     * The one callback for a tapped forum row, given the tapped view and its article.
     */
    public interface ForumItemListener {

        void onArticleClicked(View v, Article article);

    }
}

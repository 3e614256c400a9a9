/*
 * Shows comments as rows with author, text, relative post time, vote count and a Picasso-loaded
 * avatar, indented and shaded by thread level. onBindViewHolder runs animateItem first, so each
 * newly reached row slides and fades in until one entry animation ends or setAnimationDone is
 * called. It then fills the row and passes it to applyLevelStyle. The vote, reply and avatar views
 * share one click handler: it looks up the comment, hands it with the tapped view to the
 * CommentClickListener, and rebinds every row.
 */
package telrotia.eag.simba.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Comment;
import telrotia.eag.simba.util.AvatarTransform;
import telrotia.eag.simba.util.CommonUtils;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Avatar edge in pixels, read once from the comment_avatar_size dimension.
     */
    private int avatarSize;
    private List<Comment> comments;
    private CommentClickListener clickListener;

    /**
     * -1 lets position 0 animate; afterwards only higher positions animate.
     */
    private int lastAnimatedPosition = -1;
    private boolean animationDone = false;
    private boolean staggerEnabled = true;

    public CommentsAdapter(Context context, List<Comment> comments) {
        this.context = context;
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        animateItem(holder.itemView, position);

        final CommentViewHolder viewHolder = ((CommentViewHolder) holder);
        Comment comment = comments.get(position);

        viewHolder.tvComment.setText(comment.getCommentContent());
        viewHolder.txt_posted.setText(CommonUtils.toRelativeTime(context, comment.getCreatedAt()));
        viewHolder.txt_author.setText(comment.getCommentAuthor());
        applyLevelStyle(comment, viewHolder);

        // Votes show in one of two fields by sign: 7 puts "7" in uvote, -3 puts "3" in dvote, and
        // 0 leaves both empty. Both fields are set on every bind, so a recycled row keeps no old
        // count.
        long votes = comment.getCommentVotes();

        if (votes > 0) {
            viewHolder.uvote.setText(votes + "");
            viewHolder.dvote.setText("");
        } else if (votes < 0) {
            viewHolder.uvote.setText("");
            viewHolder.dvote.setText(Math.abs(votes) + "");
        } else {
            viewHolder.uvote.setText("");
            viewHolder.dvote.setText("");
        }


        // Picasso crops the avatar to an avatarSize square before AvatarTransform runs on it.
        Picasso.with(context)
                .load(comment.getPicture())
                .centerCrop()
                .resize(avatarSize, avatarSize)
                .transform(new AvatarTransform())
                .into(viewHolder.ivUserAvatar);
    }

    private void animateItem(View view, int position) {
        if (animationDone) {
            return;
        }
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Each row waits 20 ms per position, e.g. position 3 waits 60 ms, then rises 100 px
            // and fades in over 300 ms.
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
                            // The first animation to finish stops entry animation for all later
                            // binds.
                            CommentsAdapter.this.animationDone = true;
                        }
                    })
                    .start();
        }
    }

    public void setClickListener(CommentClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    private Comment getCommentAt(int position) {
        try {
            return comments.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            return comments.get(0);          // Falls back to the first item for an invalid position
        }
    }

    /**
     * Lets a caller stop entry animation, or allow it again for positions above
     * lastAnimatedPosition.
     */
    public void setAnimationDone(boolean animationDone) {
        this.animationDone = animationDone;
    }

    /**
     * Indents the row by level with 0, 50 or 100 px of left padding and sets the background colour
     * given for that level. The flags are checked in turn, so if several are 1 the last one wins,
     * and level 3 also hides the reply button. If none is 1, padding and background stay as they
     * were.
     */
    private void applyLevelStyle(Comment comment, CommentViewHolder viewHolder) {
        // The cast needs the root of item_comment to be a FrameLayout.
        FrameLayout l = (FrameLayout)viewHolder.itemView;
        // A recycled level 3 row must show the reply button again.
        viewHolder.reply.setVisibility(View.VISIBLE);
        if (comment.getLevel1() == 1) {
            l.setPadding(0, 0, 0, 0);
            l.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        if (comment.getLevel2() == 1) {
            l.setPadding(50, 0, 0, 0);
            l.setBackgroundColor(Color.parseColor("#faf7f7"));
        }
        if (comment.getLevel3() == 1) {
            l.setPadding(100, 0, 0, 0);
            viewHolder.reply.setVisibility(View.GONE);
            l.setBackgroundColor(Color.parseColor("#e2e0e0"));
        }

    }

    public interface CommentClickListener {
        void onItemClick(View view, Comment comment);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ivUserAvatar)
        ImageView ivUserAvatar;
        @BindView(R.id.tvComment)
        TextView tvComment;
        @BindView(R.id.txt_author)
        TextView txt_author;
        @BindView(R.id.txt_posted)
        TextView txt_posted;
        @BindView(R.id.reply)
        ImageView reply;

        @BindView(R.id.dvote)
        TextView dvote;

        @BindView(R.id.uvote)
        TextView uvote;


        CommentClickListener listener;

        /**
         * The listener is copied at creation, so setClickListener must run before rows exist.
         */
        public CommentViewHolder(View itemView, CommentClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.listener = listener;

            uvote.setOnClickListener(this);
            dvote.setOnClickListener(this);
            reply.setOnClickListener(this);
            ivUserAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 while a layout is pending; that tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Comment comment = getCommentAt(getAdapterPosition());
            // The tapped view is passed on so the listener can tell a vote, reply or avatar tap
            // apart; afterwards every row is rebound.
            listener.onItemClick(v, comment);
            notifyDataSetChanged();
        }

    }
}

/*
 * Shows payments as square cells in a StaggeredGridLayoutManager grid, each half the screen width,
 * with one image per payment loaded by Picasso. onCreateViewHolder sizes each inflated cell and
 * hands it the current listener. bindPhoto loads the payment's image and records the highest
 * position bound. A tap on a cell's frame looks up the payment at its position, passes it to the
 * holder's PaymentItemListener and rebinds all cells.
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
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Payment;
import telrotia.eag.simba.ui.view.SquaredFrameLayout;

/**
 * Class for Payments
 */
public class PaymentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Passed to each holder when it is created; holders made before setListener keep the earlier
     * value.
     */
    private PaymentItemListener listener;

    private boolean animationDone = false;
    /**
     * Highest position bound so far, starting at -1.
     */
    private int lastPosition = -1;

    private final Context context;
    private final int itemSize;
    private List<Payment> payments;

    com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    public PaymentsAdapter(Context context, List<Payment> payments) {
        this.context = context;
        // Half of DisplayUtils.getScreenWidth; a value of 1080 gives 540 for both sides of a cell.
        this.itemSize = DisplayUtils.getScreenWidth(context) / 2;
        this.payments = payments;

        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        // The cast requires a StaggeredGridLayoutManager parent; setFullSpan(false) keeps each
        // cell within one span.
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
        Payment payment = payments.get(position);


        // Whatever getImageid returns goes straight to Picasso's load, with no placeholder, resize
        // or callback.
        Picasso.with(context).load(payment.getImageid()).into(holder.ivPhoto);


        if (lastPosition < position) {
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        return payments.size();
    }

    public void setAnimationDone(boolean done) {
        this.animationDone = done;
    }

    public void setListener(PaymentItemListener listener) {
        this.listener = listener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ivPhoto)
        ImageView ivPhoto;




        @BindView(R.id.flRoot)
        SquaredFrameLayout flRoot;

        PaymentItemListener listener;

        public PhotoViewHolder(View itemView, PaymentItemListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            this.listener = listener;
            // Only flRoot listens for clicks.
            flRoot.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The payment is read at the current adapter position, and after the listener returns
            // every cell is rebound.
            Payment payment = getPayment(getAdapterPosition());
            listener.onPaymentClicked(v, payment);
            notifyDataSetChanged();
        }
    }

    /**
     * Only an ArrayIndexOutOfBoundsException from get yields the first payment.
     */
    private Payment getPayment(int adapterPosition) {
        try {
            return payments.get(adapterPosition);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return payments.get(0);
        }
    }

    public interface PaymentItemListener {

        void onPaymentClicked(View v, Payment payment);
    }

}

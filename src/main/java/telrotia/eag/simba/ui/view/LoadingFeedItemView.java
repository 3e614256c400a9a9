/*
 * Inflates a row layout with a progress bar and animates that bar from 0 to its max over one
 * second. startLoading first cancels any earlier run, so only the newest run can finish and call
 * the OnLoadingFinishedListener that callers set beforehand.
 */
package telrotia.eag.simba.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import telrotia.eag.simba.R;

/**
 * A feed or forum row with a progress line along its top. It holds the views both adapters' row
 * holders bind. startLoading fills the line once and then tells the listener.
 */
public class LoadingFeedItemView extends FrameLayout {
    private static final int LOADING_TIME = 1000;

    private final ProgressBar loadingProgress;
    /**
     * Non-null only while a fill runs; it is cleared on end or on cancel.
     */
    private ValueAnimator loadingAnimator;
    private OnLoadingFinishedListener onLoadingFinishedListener;

    public LoadingFeedItemView(Context context) {
        this(context, null);
    }

    public LoadingFeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading_feed_item, this, true);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
    }

    public void setOnLoadingFinishedListener(OnLoadingFinishedListener onLoadingFinishedListener) {
        this.onLoadingFinishedListener = onLoadingFinishedListener;
    }

    /**
     * Restarts the progress line from empty. Only a run that reaches the end calls the listener.
     */
    public void startLoading() {
        // Cancelling with listeners removed keeps an interrupted run from reporting finished,
        // since ValueAnimator.cancel also fires onAnimationEnd.
        cancelLoading();
        loadingProgress.setProgress(0);
        // Animates integer values up to the bar's own max, for example 0 to 100 for a bar with max
        // 100.
        loadingAnimator = ValueAnimator.ofInt(0, loadingProgress.getMax());
        loadingAnimator.setDuration(LOADING_TIME);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields a boxed Integer, which this cast unboxes.
                loadingProgress.setProgress((int) animation.getAnimatedValue());
            }
        });
        loadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so a listener that calls startLoading finds
                // nothing to cancel.
                loadingAnimator = null;
                if (onLoadingFinishedListener != null) {
                    onLoadingFinishedListener.onLoadingFinished();
                }
            }
        });
        loadingAnimator.start();
    }

    private void cancelLoading() {
        if (loadingAnimator != null) {
            loadingAnimator.removeAllListeners();
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }

    public interface OnLoadingFinishedListener {
        void onLoadingFinished();
    }
}

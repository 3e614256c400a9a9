/*
 * A ViewAnimator whose inflated children are its two faces, switched with the platform's fade-in
 * and fade-out animations. setCurrentState picks the child by index and, for the done face,
 * schedules revertStateRunnable on the view's message queue. Any later setCurrentState call, or
 * detaching, removes that pending revert first.
 */
package telrotia.eag.simba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewAnimator;

import telrotia.eag.simba.R;

/**
 * A send button with two faces: state 0 shows "send", state 1 shows "sent" and turns back to
 * "send" after two seconds. Every click goes to the OnSendClickListener.
 */
public class SendCommentButton extends ViewAnimator implements View.OnClickListener {
    private static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;
    private static final long RESET_STATE_DELAY_MILLIS = 2000;

    private OnSendClickListener onSendClickListener;

    /**
     * Posted by setCurrentState(STATE_DONE) and run on the UI thread after the delay.
     */
    private final Runnable revertStateRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentState(STATE_SEND);
        }
    };

    public SendCommentButton(Context context) {
        this(context, null);
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_send_comment_button, this, true);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
        // The ViewAnimator itself takes the clicks, so a tap on either face lands in onClick.
        setOnClickListener(this);
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onSendClickListener != null) {
            // Clicks are forwarded in either state; the listener decides what a click on the done
            // face means.
            onSendClickListener.onSendClickListener(v);
        }
    }

    public void setCurrentState(int state) {
        // Dropping a pending revert first restarts the timer. Done at 0 s and again at 1.5 s
        // reverts at 3.5 s, and switching to send cancels the revert.
        removeCallbacks(revertStateRunnable);
        // The state is used as the child index, so it must be a valid index of an inflated child.
        setDisplayedChild(state);
        if (state == STATE_DONE) {
            postDelayed(revertStateRunnable, RESET_STATE_DELAY_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Otherwise a revert still pending would run after the view leaves the window.
        removeCallbacks(revertStateRunnable);
        super.onDetachedFromWindow();
    }

    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}

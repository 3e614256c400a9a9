/*
 * Inflates a layout holding a dot and fades that dot between full and 20% opacity while live.
 * Nothing blinks until startLive is called.
 */
package telrotia.eag.simba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import telrotia.eag.simba.R;

/**
 * A "LIVE" banner whose dot blinks between startLive and stopLive.
 */
public class LiveStreamingView extends FrameLayout {
    /**
     * Milliseconds per fade direction, so one dim-and-back cycle takes 1200 ms.
     */
    private static final int BLINK_TIME = 600;

    private final View liveDot;

    public LiveStreamingView(Context context) {
        this(context, null);
    }

    public LiveStreamingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveStreamingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_live_streaming, this, true);
        liveDot = findViewById(R.id.liveDot);
    }

    /**
     * Starts the blinking again from the dot fully shown.
     */
    public void startLive() {
        // Fades from fully opaque to 0.2 alpha. REVERSE with INFINITE repeat runs it back and
        // forth until cleared, and a new startAnimation replaces any running one.
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(BLINK_TIME);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        liveDot.startAnimation(blink);
    }

    public void stopLive() {
        // Removes the animation, so the dot draws at its own alpha again.
        liveDot.clearAnimation();
    }
}

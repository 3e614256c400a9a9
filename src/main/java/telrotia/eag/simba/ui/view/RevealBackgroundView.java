/*
 * Draws nothing until startFromLocation turns a screen point into view coordinates. It then
 * animates a circle's radius from 0 to the distance of the farthest corner, so the last frame
 * covers the whole view. Each frame stores the radius and invalidates; onDraw paints the circle
 * while filling and the whole rectangle once finished. changeState skips repeated states and
 * invalidates before telling the listener. setToFinishedFrame and detaching cancel a running fill
 * without letting that fill report an end.
 */
package telrotia.eag.simba.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Fills itself with the theme's background colour by a circle that grows from a point on the
 * screen. It reports each change of state to its listener: 1 when the fill starts, 2 when the view
 * is full. Until then (state 0) it draws nothing.
 */
public class RevealBackgroundView extends View {
    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    private static final int FILL_TIME = 400;

    /**
     * Its colour is read from the theme's colorBackground in the constructor.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NOT_STARTED;
    private float currentRadius;
    private float startX;
    private float startY;
    private ValueAnimator revealAnimator;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context) {
        this(context, null);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads android:colorBackground from the context's theme, or white if it is unset; recycle
        // returns the TypedArray to its pool.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        fillPaint.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Starts the fill from the given screen location; a null location starts it from the screen's
     * top left corner.
     */
    public void startFromLocation(int[] tapLocationOnScreen) {
        int[] ownLocation = new int[2];
        getLocationOnScreen(ownLocation);
        // The start point in view coordinates is the screen point minus this view's screen
        // position.
        startX = (tapLocationOnScreen == null ? 0 : tapLocationOnScreen[0]) - ownLocation[0];
        startY = (tapLocationOnScreen == null ? 0 : tapLocationOnScreen[1]) - ownLocation[1];
        // These are the largest horizontal and vertical distances to an edge. For a 100x200 view
        // and a point at (30, 50), dx is 70 and dy is 150, so the radius ends at hypot(70, 150) ≈
        // 165.5, the distance to the far corner.
        float dx = Math.max(Math.abs(startX), Math.abs(getWidth() - startX));
        float dy = Math.max(Math.abs(startY), Math.abs(getHeight() - startY));

        // Cancelling before the state change keeps an earlier fill from reporting finished after
        // this one starts.
        cancelReveal();
        currentRadius = 0;
        // Reports state 1 unless a fill is already running; a restart during a fill doesn't report
        // again.
        changeState(STATE_FILL_STARTED);
        revealAnimator = ValueAnimator.ofFloat(0, (float) Math.hypot(dx, dy));
        revealAnimator.setDuration(FILL_TIME);
        // The radius grows slowly at first, then faster.
        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an uncancelled run gets here, because cancelReveal strips the listeners
                // first.
                revealAnimator = null;
                changeState(STATE_FINISHED);
            }
        });
        revealAnimator.start();
    }

    /**
     * Fills the view at once and reports state 2 before returning.
     */
    public void setToFinishedFrame() {
        cancelReveal();
        changeState(STATE_FINISHED);
    }

    /**
     * Same as setToFinishedFrame.
     */
    public void setToFinalRadius() {
        setToFinishedFrame();
    }

    private void cancelReveal() {
        if (revealAnimator != null) {
            revealAnimator.removeAllListeners();
            revealAnimator.cancel();
            revealAnimator = null;
        }
    }

    private void changeState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        // The redraw lets onDraw switch between the circle and the full rectangle.
        invalidate();
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it doesn't keep updating a view that has left the window.
        cancelReveal();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In state 0 neither branch runs, so the view paints nothing of its own.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startX, startY, currentRadius, fillPaint);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }
}

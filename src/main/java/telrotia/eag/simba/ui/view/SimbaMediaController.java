/*
 * Inflates a controls panel and wires its buttons and seek bar to the SimbaVideoView set through
 * setVideoView. show makes the panel visible and starts progressRunnable, which refreshes the seek
 * bar, the times and the play icon every 500 ms. show arms hideRunnable only while the video
 * plays, and hide stops both runnables. The seek bar works on a 0 to 1000 scale mapped to the
 * video's duration. While the user drags it, progress updates pause and the panel stays up.
 */
package telrotia.eag.simba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import telrotia.eag.simba.R;

/**
 * The control bar of a SimbaVideoView: play/pause, position, seek bar, length and a fullscreen
 * toggle. While the video plays the bar hides itself a few seconds after it was shown; a tap on the
 * video shows or hides it.
 */
public class SimbaMediaController extends FrameLayout {
    private static final int SHOW_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 500;
    /**
     * The seek bar's range gives 1000 steps, one per 0.1% of the duration.
     */
    private static final int SEEK_MAX = 1000;

    private final View controls;
    private final ImageButton playPauseButton;
    private final ImageButton fullscreenButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView endTime;
    private SimbaVideoView videoView;
    /**
     * True while the user holds the seek bar; updateProgress then skips its work so the thumb
     * doesn't move under the finger.
     */
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself, looping every 500 ms until hide, show or detaching removes it.
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public SimbaMediaController(Context context) {
        this(context, null);
    }

    public SimbaMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimbaMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_media_controller, this, true);
        controls = findViewById(R.id.mediaControls);
        playPauseButton = (ImageButton) findViewById(R.id.mediaPlayPause);
        fullscreenButton = (ImageButton) findViewById(R.id.mediaFullscreen);
        seekBar = (SeekBar) findViewById(R.id.mediaSeekBar);
        currentTime = (TextView) findViewById(R.id.mediaCurrentTime);
        endTime = (TextView) findViewById(R.id.mediaEndTime);
        seekBar.setMax(SEEK_MAX);

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                // isPlaying decides which to call. The video view's start and pause both call
                // show, which refreshes the icon.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.toggleFullscreen();
                    // show restarts the hide timer after the toggle.
                    show();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the user's moves seek; setProgress calls from updateProgress arrive with
                // fromUser false.
                if (!fromUser || videoView == null) {
                    return;
                }
                // Long arithmetic keeps duration × progress from overflowing int, which would
                // happen past about 35.8 minutes of video. For example, a duration of 120000 ms
                // and progress 250 seek to 30000 ms.
                int position = (int) ((long) videoView.getDuration() * progress / SEEK_MAX);
                videoView.seekTo(position);
                currentTime.setText(formatTime(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Keeps the panel from hiding mid-drag; the show call in onStopTrackingTouch arms
                // the timer again.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
        // The panel stays hidden until the first show.
        controls.setVisibility(GONE);
    }

    void setVideoView(SimbaVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Shows the bar with fresh values; it hides again after SHOW_TIMEOUT only while the video
     * plays.
     */
    void show() {
        controls.setVisibility(VISIBLE);
        updatePausePlay();
        // Removing before posting keeps only one progress loop running.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        // Resets the hide timer, so each show gives another 3 s; while paused the panel stays
        // until hide is called.
        removeCallbacks(hideRunnable);
        if (videoView != null && videoView.isPlaying()) {
            postDelayed(hideRunnable, SHOW_TIMEOUT);
        }
    }

    void hide() {
        controls.setVisibility(GONE);
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
    }

    void toggle() {
        if (controls.getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    void setFullscreen(boolean fullscreen) {
        fullscreenButton.setImageResource(fullscreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen);
    }

    private void updatePausePlay() {
        boolean playing = videoView != null && videoView.isPlaying();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        if (videoView == null || dragging) {
            return;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // A duration of 0 or less, before it is known, leaves the seek bar and end time as they
        // are. Position 30000 of 120000 gives progress 250.
        if (duration > 0) {
            seekBar.setProgress((int) ((long) SEEK_MAX * position / duration));
            endTime.setText(formatTime(duration));
        }
        // Converts the buffer percentage to the 0 to 1000 scale, so 40% becomes 400.
        seekBar.setSecondaryProgress(videoView.getBufferPercentage() * SEEK_MAX / 100);
        currentTime.setText(formatTime(position));
        updatePausePlay();
    }

    private static String formatTime(int millis) {
        // Truncates to whole seconds: 3725000 ms gives 1:02:05, and 65000 ms gives 01:05.
        int totalSeconds = millis / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps plain ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both runnables so neither runs on a detached view.
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}

/*
 * Extends VideoView and pairs with a SimbaMediaController: setMediaController links the two both
 * ways, so the controller's buttons call start, pause and toggleFullscreen here. Player events
 * such as prepared, completion and error, and each start or pause, show the controller again.
 * mediaPlayer is captured in onPrepared and dropped on a new URI, an error or surface loss. It
 * gates the started and paused callbacks as well as isInPlaybackState and isPaused. A touch-down
 * anywhere on the video toggles the controller.
 */
package telrotia.eag.simba.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * A VideoView driven by a SimbaMediaController. It reports start, pause, buffering and fullscreen
 * changes to its VideoViewCallback. Fullscreen is only a state toggled from the controller; the
 * callback resizes the layout for it.
 */
public class SimbaVideoView extends VideoView {
    private SimbaMediaController mediaController;
    private VideoViewCallback videoViewCallback;
    /** The prepared player, null before it is prepared and after an error or surface loss. */
    private MediaPlayer mediaPlayer;
    /**
     * Set by pause only once the player is prepared, and cleared by start and setVideoURI; it is
     * read through isPaused.
     */
    private boolean paused;
    /**
     * Flipped only by toggleFullscreen, and starts false.
     */
    private boolean fullscreen;

    public SimbaVideoView(Context context) {
        this(context, null);
    }

    public SimbaVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimbaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the prepared player so start, pause and the state queries can tell a
                // prepared video from one that isn't.
                mediaPlayer = mp;
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (videoViewCallback != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        videoViewCallback.onBufferingStarted(mp);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        videoViewCallback.onBufferingEnded(mp);
                    }
                }
                // Returning false leaves the info event unhandled here; only buffering start and
                // end reach the callback.
                return false;
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        });
        // The platform's own error dialog still shows, as the listener returns false.
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer = null;
                if (mediaController != null) {
                    mediaController.show();
                }
                return false;
            }
        });
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // VideoView releases its player here and prepares a new one with the next surface.
                mediaPlayer = null;
            }
        });
    }

    public void setMediaController(SimbaMediaController mediaController) {
        this.mediaController = mediaController;
        // An overload that takes a SimbaMediaController, not an override of VideoView's
        // setMediaController. The argument must be non-null, since it is told about this view.
        mediaController.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback videoViewCallback) {
        this.videoViewCallback = videoViewCallback;
    }

    @Override
    public void setVideoURI(Uri uri) {
        // Forgets the old player and the pause flag before VideoView opens the new URI; onPrepared
        // sets the player again.
        mediaPlayer = null;
        paused = false;
        super.setVideoURI(uri);
    }

    /**
     * Leaves the video that setVideoURI prepares stopped and shows the controller, from which the
     * user starts it.
     */
    public void initPlayback() {
        // Doesn't call start, so nothing plays until the controller's play button is pressed.
        if (mediaController != null) {
            mediaController.show();
        }
    }

    /**
     * Plays the video as soon as it is prepared.
     */
    public void startPlayback() {
        // VideoView's start, called before preparation, records the request, and playback begins
        // once the video is prepared.
        start();
    }

    @Override
    public void start() {
        super.start();
        paused = false;
        // onPlaybackStarted fires only once the player is prepared. A start before that reports
        // nothing, even after playback begins.
        if (mediaPlayer != null && videoViewCallback != null) {
            videoViewCallback.onPlaybackStarted(mediaPlayer);
        }
        if (mediaController != null) {
            mediaController.show();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // A pause before preparation leaves paused false and reports nothing.
        if (mediaPlayer != null) {
            paused = true;
            if (videoViewCallback != null) {
                videoViewCallback.onPlaybackPaused(mediaPlayer);
            }
        }
        if (mediaController != null) {
            mediaController.show();
        }
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null;
    }

    public boolean isPaused() {
        return mediaPlayer != null && paused;
    }

    /**
     * Called by the controller's fullscreen button. It changes only the state, the icon and the
     * callback, never this view's size.
     */
    void toggleFullscreen() {
        fullscreen = !fullscreen;
        if (mediaController != null) {
            mediaController.setFullscreen(fullscreen);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onFullscreenChanged(fullscreen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
            mediaController.toggle();
        }
        // Returning true consumes the whole gesture, so its later events also come here. Only
        // ACTION_DOWN toggles, giving one toggle per tap.
        return true;
    }

    public interface VideoViewCallback {
        void onPlaybackPaused(MediaPlayer mediaPlayer);

        void onPlaybackStarted(MediaPlayer mediaPlayer);

        void onBufferingStarted(MediaPlayer mediaPlayer);

        void onBufferingEnded(MediaPlayer mediaPlayer);

        void onFullscreenChanged(boolean fullscreen);
    }
}

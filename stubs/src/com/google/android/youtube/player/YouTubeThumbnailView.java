// Stand-in for the YouTube Android Player API's YouTubeThumbnailView (not served by the
// registries reached here), with only the members the app calls. It fetches nothing: initialize
// hands over a loader on the next main-loop turn, and each video the loader is given shows as the
// same grey placeholder thumbnail.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        final Loader loader = new Loader();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, loader);
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult error);
    }

    private class Loader implements YouTubeThumbnailLoader {
        private boolean released;

        @Override
        public void setVideo(String videoId) {
            if (released) {
                throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
            }
            setImageDrawable(new ColorDrawable(0xFF616161));
        }

        @Override
        public void release() {
            released = true;
        }
    }
}

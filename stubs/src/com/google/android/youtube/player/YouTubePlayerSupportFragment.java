// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served by the
// registries reached here). It plays nothing: its view is a black placeholder, initialize reports
// success at once, and the player keeps the video it was asked to load and the time since then.
// A fragment recreated from saved state keeps that video and position and reports wasRestored.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String KEY_VIDEO_ID = "youtube_video_id";
    private static final String KEY_POSITION = "youtube_position";

    private final Player player = new Player();
    private boolean restored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(KEY_VIDEO_ID) != null) {
            player.play(savedInstanceState.getString(KEY_VIDEO_ID),
                    savedInstanceState.getInt(KEY_POSITION));
            restored = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player.videoId != null) {
            outState.putString(KEY_VIDEO_ID, player.videoId);
            outState.putInt(KEY_POSITION, player.getCurrentTimeMillis());
        }
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, restored);
    }

    /** The id of the video the player was last asked to load, or null. */
    public String getLoadedVideoId() {
        return player.videoId;
    }

    private static class Player implements YouTubePlayer {
        private String videoId;
        private int startPosition;
        private long startedAt;

        void play(String videoId, int position) {
            this.videoId = videoId;
            startPosition = position;
            startedAt = SystemClock.uptimeMillis();
        }

        @Override
        public void loadVideo(String videoId) {
            play(videoId, 0);
        }

        @Override
        public int getCurrentTimeMillis() {
            if (videoId == null) {
                return 0;
            }
            return startPosition + (int) (SystemClock.uptimeMillis() - startedAt);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }
    }
}

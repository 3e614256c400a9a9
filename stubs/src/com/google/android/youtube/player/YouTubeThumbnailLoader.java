// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader (not served by the
// registries reached here), with only the members the app calls; the app implements
// OnThumbnailLoadedListener without calling any of its methods.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void release();

    interface OnThumbnailLoadedListener {
    }
}

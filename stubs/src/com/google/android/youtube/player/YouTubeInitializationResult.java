// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by the
// registries reached here). The stand-in player always initializes, so no failure is reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}

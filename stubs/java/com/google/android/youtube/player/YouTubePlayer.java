/*
 * Stand-in for the YouTube Android Player API (the YouTube app's player), which no registry serves:
 * just the members that the app calls. The YouTube app is a host that isn't here, so a player
 * keeps the id of the video it was told to load and shows it as text.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void setFullscreen(boolean fullscreen);

    void loadVideo(String videoId);

    void play();

    /**
     * What hands out a player: here YouTubePlayerSupportFragment.
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

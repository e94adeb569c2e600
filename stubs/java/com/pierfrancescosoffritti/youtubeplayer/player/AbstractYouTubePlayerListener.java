/*
 * Stand-in for the embedded YouTube player view library (see YouTubePlayerView): the player's
 * events that the app listens to.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }

    public void onError(int error) {
    }
}

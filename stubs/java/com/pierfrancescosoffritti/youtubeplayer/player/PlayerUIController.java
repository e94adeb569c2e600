/*
 * Stand-in for the embedded YouTube player view library (see YouTubePlayerView): the player's
 * controls. The stand-in draws no controls, so it only keeps what it was told.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public class PlayerUIController {
    private boolean liveVideoUI, fullscreenButton = true, menuButton = true;

    public void enableLiveVideoUI(boolean enable) {
        liveVideoUI = enable;
    }

    public void showFullscreenButton(boolean show) {
        fullscreenButton = show;
    }

    public void showMenuButton(boolean show) {
        menuButton = show;
    }
}

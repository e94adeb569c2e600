/*
 * Stand-in for the embedded YouTube player view library (see YouTubePlayerView): the player's
 * controls. The stand-in draws no controls, so there is nothing for these calls to change.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public class PlayerUIController {
    public void enableLiveVideoUI(boolean enable) {
    }

    public void showFullscreenButton(boolean show) {
    }

    public void showMenuButton(boolean show) {
    }
}

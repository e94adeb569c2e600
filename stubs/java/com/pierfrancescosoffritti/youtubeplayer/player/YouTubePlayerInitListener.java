/*
 * Stand-in for the embedded YouTube player view library (see YouTubePlayerView).
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}

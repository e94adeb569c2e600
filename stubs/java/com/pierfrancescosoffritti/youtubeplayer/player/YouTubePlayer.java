/*
 * Stand-in for the embedded YouTube player view library (see YouTubePlayerView): the player,
 * which shows the id of the video it was told to load and whether it plays.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    private final TextView tvVideo;
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private boolean playing;

    YouTubePlayer(TextView tvVideo) {
        this.tvVideo = tvVideo;
    }

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    void ready() {
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners))
            listener.onReady();
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = true;
        show();
    }

    public void play() {
        playing = true;
        show();
    }

    public void pause() {
        playing = false;
        show();
    }

    void release() {
        listeners.clear();
        videoId = null;
        tvVideo.setText("");
    }

    private void show() {
        if (videoId != null)
            tvVideo.setText((playing ? "Playing " : "Paused ") + videoId);
    }
}

/*
 * Stand-in for the YouTube Android Player API (see YouTubePlayer): the player fragment. It
 * initialises at once; its player keeps the id of the video it was told to load and the fragment
 * shows it as text.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String videoId;
    private boolean playing;
    private TextView tvVideo;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setFullscreen(boolean fullscreen) {
            }

            @Override
            public void loadVideo(String id) {
                videoId = id;
                show();
            }

            @Override
            public void play() {
                playing = true;
                show();
            }
        }, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        tvVideo = new TextView(inflater.getContext());
        tvVideo.setGravity(Gravity.CENTER);
        show();
        return tvVideo;
    }

    private void show() {
        if (tvVideo != null && videoId != null)
            tvVideo.setText((playing ? "Playing " : "Loaded ") + videoId);
    }
}

/*
 * Stand-in for the embedded YouTube player view library, which no registry serves at this
 * version: just the members that the app calls. A renderer is not rebuilt: the player is ready
 * at once, keeps the id of the video it was told to load and shows it as text.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.R;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final TextView tvVideo;
    private final PlayerUIController playerUIController = new PlayerUIController();
    private YouTubePlayer player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvVideo = new TextView(context);
        tvVideo.setGravity(Gravity.CENTER);
        addView(tvVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView youtubeButton = new TextView(context);
        youtubeButton.setId(R.id.youtube_button);
        youtubeButton.setText("YouTube");
        addView(youtubeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /**
     * Hands a new player to the listener, then tells the player's listeners that it is ready.
     */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        player = new YouTubePlayer(tvVideo);
        listener.onInitSuccess(player);
        player.ready();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (player != null)
            player.release();
        player = null;
    }
}

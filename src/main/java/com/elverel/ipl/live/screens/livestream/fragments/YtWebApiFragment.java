/*
 * Plays a YouTube video inside the fragment with an embedded YouTubePlayerView. onCreate reads the
 * link from the "extra_video_link" argument, and onCreateView inflates the layout once and shows a
 * loading label. The first onStart sets up the player: it hides the full-screen, menu and YouTube
 * buttons and turns on the live UI for live links. Once the player reports ready, it is stored,
 * the video is loaded, and onResume and onPause then play and pause it; onDestroy releases the
 * view.
 */
package com.elverel.ipl.live.screens.livestream.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseFragment;
import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.utils.AppUtils;

public class YtWebApiFragment extends BaseFragment {
    private View rootView;
    private VideoLinkModel liveStream;
    /**
     * Set only in onReady, so it stays null until the player can accept commands. onStart uses
     * that null to decide on setup, and onResume and onPause skip it until then.
     */
    private YouTubePlayer initializedYouTubePlayer;
    private TextView tvLoading;
    private YouTubePlayerView youTubePlayerView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ytweb, container, false);
            init();
        }
        return rootView;
    }

    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveStream = bundle.getParcelable("extra_video_link");
        }
    }

    private void init() {
        tvLoading = rootView.findViewById(R.id.tv_loading);
        tvLoading.setVisibility(View.VISIBLE);
        youTubePlayerView = rootView.findViewById(R.id.youtube_player_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup waits for onStart, so the view has been inflated by then. It is skipped once a
        // ready player has been stored.
        if (youTubePlayerView != null && initializedYouTubePlayer == null) {
            preparePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initializedYouTubePlayer != null)
            initializedYouTubePlayer.play();
    }

    private void preparePlayer() {
        youTubePlayerView.getPlayerUIController().enableLiveVideoUI(liveStream.isLive);
        youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youTubePlayerView.getPlayerUIController().showMenuButton(false);
        try {
            // The YouTube logo button is looked up by id inside the library's view. If it is
            // missing, the exception is caught and setup carries on.
            View youtubeButton = youTubePlayerView.findViewById(R.id.youtube_button);
            youtubeButton.setVisibility(View.GONE);
        } catch (Exception ex) {

        }


        // Setup is asynchronous: onInitSuccess only attaches a listener, and the video is loaded
        // later, in onReady.
        youTubePlayerView.initialize(new YouTubePlayerInitListener() {

            @Override
            public void onInitSuccess(YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        try {
                            // The field is filled here rather than in onInitSuccess, so play and
                            // pause calls begin only once the player is ready.
                            YtWebApiFragment.this.initializedYouTubePlayer = initializedYouTubePlayer;
                            String videoId = AppUtils.getVideoId(liveStream.videoLink);
                            // The video loads from second 0, then the loading label gives way to
                            // the player view.
                            initializedYouTubePlayer.loadVideo(videoId, 0);
                            tvLoading.setVisibility(View.GONE);
                            youTubePlayerView.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);
                        // For any error code, the label is shown again with the link's own message
                        // when there is one, or the cannot-play text otherwise.
                        if (!AppUtils.isEmpty(liveStream.message))
                            tvLoading.setText(liveStream.message);
                        else
                            tvLoading.setText(R.string.cant_play_text);
                        tvLoading.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, true);
    }

    @Override
    public void onPause() {
        if (initializedYouTubePlayer != null)
            initializedYouTubePlayer.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // The view is released only in onDestroy, in line with the root view being kept and reused
        // across onCreateView calls.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        super.onDestroy();
    }
}

/*
 * Plays one video link with ExoPlayer inside the live streaming screen. onCreate reads the
 * "extra_video_link" argument into liveStream before any view exists. onCreateView inflates the
 * layout once, and init then builds the player, attaches it to the PlayerView and prepares the
 * link's media item. onResume plays, onPause pauses and onDestroy releases that same player, each
 * only once init has built it. A playback error puts the link's message in tv_loading, or
 * cant_play_text when that message is empty.
 */
package com.elverel.ipl.live.screens.livestream.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseFragment;
import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.utils.AppUtils;

/**
 * Plays the link of its "extra_video_link" argument, an HLS stream or a plain media file, with
 * ExoPlayer; a playback error shows the link's message, else cant_play_text.
 */
public class ExoPlayerFragment extends BaseFragment {
    /**
     * Kept between onCreateView calls, so the layout and its player are built only once per
     * fragment instance; a later call returns the same view.
     */
    private View rootView;
    private VideoLinkModel liveStream;
    private SimpleExoPlayer player;
    private TextView tvLoading;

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
            rootView = inflater.inflate(R.layout.fragment_exo_player, container, false);
            init();
        }
        return rootView;
    }

    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when the argument is absent. init reads liveStream.videoLink, so the
            // argument must be set before the view is created.
            liveStream = bundle.getParcelable("extra_video_link");
        }
    }

    private void init() {
        tvLoading = rootView.findViewById(R.id.tv_loading);
        player = new SimpleExoPlayer.Builder(context).build();
        ((PlayerView) rootView.findViewById(R.id.player_view)).setPlayer(player);
        // The text is chosen when the error arrives. A null, empty or whitespace-only message
        // counts as none (AppUtils.isEmpty), and cant_play_text is shown instead.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                if (!AppUtils.isEmpty(liveStream.message))
                    tvLoading.setText(liveStream.message);
                else
                    tvLoading.setText(R.string.cant_play_text);
                tvLoading.setVisibility(View.VISIBLE);
            }
        });
        // prepare only loads the media; playback starts in onResume, which runs after
        // onCreateView.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(liveStream.videoLink)));
        player.prepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null)
            player.play();
    }

    @Override
    public void onPause() {
        // Pausing before super stops playback while the screen is hidden, and onResume's play
        // continues from the same position.
        if (player != null)
            player.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the player's resources once the fragment is destroyed. The null check covers a
        // fragment whose view was never created.
        if (player != null)
            player.release();
        super.onDestroy();
    }
}

/*
 * Plays a video link by handing it to the YouTube standalone player activity, not inside the
 * fragment's own layout. onCreate reads the link from the "extra_video_link" argument. The first
 * onCreateView inflates the layout and builds the player intent for the video id taken from the
 * link, starting at 0 ms, with autoplay on and lightbox mode off. If no installed app can handle
 * that intent, the service-missing error dialog is shown instead.
 */
package com.elverel.ipl.live.screens.livestream.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseFragment;
import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.utils.AppUtils;

public class YoutubePlayerFragment extends BaseFragment {
    private View rootView;
    private VideoLinkModel liveStream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
            rootView = inflater.inflate(R.layout.fragment_youtube_player, container, false);
            init();
        }
        return rootView;
    }

    private void init() {
        try {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(context,
                    getString(R.string.youyube_api),
                    AppUtils.getVideoId(liveStream.videoLink), 0,
                    true, false);
            // The player is started for a result with request code 1, and the error dialog uses
            // request code 2. Any failure while building or starting the intent is only logged.
            if (intent.resolveActivity(context.getPackageManager()) != null)
                startActivityForResult(intent, 1);
            else
                // Could not resolve the intent - must need to install or update the YouTube API service.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(context, 2).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveStream = bundle.getParcelable("extra_video_link");
        }
    }

}

/*
 * Shows a video screen that picks one of several player fragments for a video link and places it
 * between two banner ads, with an interstitial ad shown on Back. In onResume, a non-live link
 * passed in the intent extras is played directly. Otherwise the live stream details are fetched
 * from the server with Retrofit, copied into a VideoLinkModel marked live, and handed to
 * changeToPlayer. changeToPlayer keeps the last link in liveStreaming and rebuilds the player only
 * when the new link differs. Network, server and playability failures go to showErrorMsg, which
 * shows the error panel and, for live items, removes the current player.
 */
package com.elverel.ipl.live.screens.livestream;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseActivity;
import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.screens.livestream.fragments.ExoPlayerFragment;
import com.elverel.ipl.live.screens.livestream.fragments.WebViewFragment;
import com.elverel.ipl.live.screens.livestream.fragments.YtWebApiFragment;
import com.elverel.ipl.live.service_response.ResLiveStreamModel;
import com.elverel.ipl.live.utils.AppUtils;
import com.elverel.ipl.live.web_services.ServerConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveStreamingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The live stream call in flight, kept so that a new fetch can cancel the earlier one before
     * replacing it.
     */
    private Call<ResLiveStreamModel> request;
    private ProgressBar pbLiveStream;
    private FrameLayout flLiveStream;
    /**
     * Last link handed to changeToPlayer, or null before the first one. It is compared against new
     * links so an unchanged link does not rebuild the player, and showErrorMsg reads its isLive
     * flag.
     */
    private VideoLinkModel liveStreaming;
    private AdView adViewTop;
    private RelativeLayout rlError;
    private TextView tvMsg;
    private Button btnRetry;
    /**
     * Player fragment chosen by changeToPlayer. It is null when playerType matches no case, and it
     * is what removeFragment takes out of the frame.
     */
    private Fragment fragment;
    /**
     * Loaded once in setupAdds and shown on Back only if it has finished loading.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adViewBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform rejects it once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_stream);
        // init looks views up with findViewById, so it needs the layout set first.
        init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (adViewBottom != null)
            adViewBottom.pause();
        if (adViewTop != null)
            adViewTop.pause();
    }

    @Override
    protected void onDestroy() {
        if (adViewBottom != null)
            adViewBottom.destroy();
        if (adViewTop != null)
            adViewTop.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (adViewBottom != null)
                adViewBottom.resume();
            if (adViewTop != null)
                adViewTop.resume();
        } catch (Exception ex) {
        }
        // This runs on every resume, not only after creation, so coming back to the screen checks
        // the stream again.
        VideoLinkModel videoLink = null;
        Bundle data = getIntent().getExtras();
        if (data != null) {
            videoLink = data.getParcelable("extra_video_link");
        }
        // A non-live link from the caller skips the server. Otherwise the server is asked when
        // nothing has been shown yet or the current item is live, so a changed live stream is
        // picked up; a non-live item already showing is left as it is.
        if (videoLink != null && !videoLink.isLive) {
            changeToPlayer(videoLink);
        } else if (liveStreaming == null || liveStreaming.isLive) {
            getLiveStreamData();
        }
    }

    /**
     * Fetches the live stream details from the server.
     */
    private void getLiveStreamData() {
        // With no network the call is not made, and the error panel shows the connection text.
        if (AppUtils.isNetworkAvailable(context)) {

            rlError.setVisibility(View.GONE);
            pbLiveStream.setVisibility(View.VISIBLE);
            // Only one request is kept in flight; any earlier call is cancelled before the field
            // is replaced.
            if (request != null) {
                request.cancel();
            }
            request = application.getClient().getLiveStreamingData();
            // Retrofit delivers these callbacks on the Android main thread, so they update views
            // directly.
            request.enqueue(new Callback<ResLiveStreamModel>() {
                @Override
                public void onResponse(
                        @NonNull Call<ResLiveStreamModel> call,
                        @NonNull Response<ResLiveStreamModel> response) {
                    pbLiveStream.setVisibility(View.GONE);
                    rlError.setVisibility(View.GONE);
                    // Success needs both the HTTP status and the body's responseCode to equal
                    // ServerConstants.SUCCESS_CODE. A wrong body code shows the body's message; a
                    // missing body or a bad HTTP status shows the HTTP status message.
                    if (response.isSuccessful() && response.code() == ServerConstants.SUCCESS_CODE) {
                        // This local shadows the liveStreaming field; the field itself is set only
                        // later, inside changeToPlayer.
                        ResLiveStreamModel liveStreaming = response.body();
                        if (liveStreaming != null) {
                            if (liveStreaming.responseCode == ServerConstants.SUCCESS_CODE) {
                                VideoLinkModel videoLink = new VideoLinkModel();
                                videoLink.videoLink = liveStreaming.videoLink;
                                videoLink.message = liveStreaming.message;
                                videoLink.isCanPlay = liveStreaming.isCanPlay;
                                videoLink.playerType = liveStreaming.playerType;
                                // Server streams are always marked live, so onResume keeps
                                // refreshing them and showErrorMsg removes their player on error.
                                videoLink.isLive = true;
                                changeToPlayer(videoLink);
                            } else {
                                showErrorMsg(liveStreaming.message);
                            }
                        } else {
                            showErrorMsg(response.message());
                        }
                    } else {
                        showErrorMsg(response.message());
                    }
                }

                @Override
                public void onFailure(
                        @NonNull Call<ResLiveStreamModel> call,
                        @NonNull Throwable t) {
                    // Network errors, timeouts and cancelled calls all arrive here, and the
                    // throwable's message is shown.
                    showErrorMsg(t.getMessage());
                }
            });
        } else {
            showErrorMsg(application.getString(R.string.internet_not_working_text));
        }
    }

    /**
     * When liveStreaming is null or differs from videoLink, videoLink replaces it. If it is
     * playable and has a URL, playerType picks a fragment; if not, its message or the connection
     * text is shown. For an identical link, only a cannot-play state is reported again, so
     * repeated resumes with the same data do not restart the player.
     */
    private void changeToPlayer(VideoLinkModel videoLink) {
        if (liveStreaming == null || isLiveStreamAreDifferent(videoLink)) {
            liveStreaming = videoLink;
            if (liveStreaming.isCanPlay && !AppUtils.isEmpty(liveStreaming.videoLink)) {
                // playerType is lower-cased before matching, so for example "EXO" selects the exo
                // case.
                switch (liveStreaming.playerType.toLowerCase()) {
                    case "yt_web_api":
                        fragment = new YtWebApiFragment();
                        break;
                    case "yt_api":
                        // This player is not built in a class of its own. It is initialised here
                        // with the key from the youyube_api string and loads the video once the
                        // player is ready.
                        fragment = YouTubePlayerSupportFragment.newInstance();
                        ((YouTubePlayerSupportFragment) fragment).initialize(
                                getString(R.string.youyube_api),
                                new YouTubePlayer.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess
                                    (YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                                // A restored player already holds its video, so full screen,
                                // loading and play happen only on a fresh initialisation.
                                if (!wasRestored) {
                                    youTubePlayer.setFullscreen(true);
                                    youTubePlayer.loadVideo(
                                            AppUtils.getVideoId(liveStreaming.videoLink));
                                    youTubePlayer.play();
                                }
                            }

                            @Override
                            public void onInitializationFailure
                                    (YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                            }
                        });
                        break;
                    case "exo":
                        fragment = new ExoPlayerFragment();
                        break;
                    case "web_view":
                        fragment = new WebViewFragment();
                        break;
                    default:
                        // An unknown player type shows the default message and sets fragment to
                        // null, so no fragment is swapped in.
                        showErrorMsg(application.getString(R.string.default_message_text));
                        fragment = null;
                        break;
                }
                if (fragment != null) {
                    Bundle data = new Bundle();
                    // Each player fragment reads the link back from this same "extra_video_link"
                    // argument key.
                    data.putParcelable("extra_video_link", liveStreaming);
                    fragment.setArguments(data);
                    // The new fragment replaces whatever is in the frame and adds no back stack
                    // entry, so Back leaves the screen instead of returning to an older player.
                    changeFragment(fragment, false);
                }
            } else {
                if (!AppUtils.isEmpty(liveStreaming.message))
                    showErrorMsg(liveStreaming.message);
                else
                    showErrorMsg(application.getString(R.string.internet_not_working_text));
            }
        } else {
            if (!videoLink.isCanPlay) {
                if (!AppUtils.isEmpty(liveStreaming.message))
                    showErrorMsg(liveStreaming.message);
                else
                    showErrorMsg(application.getString(R.string.internet_not_working_text));
            }
        }
    }

    /**
     * Compares link, player type and message ignoring case, and also compares isCanPlay; isLive is
     * not compared. String.valueOf turns null into "null", so two null fields count as equal,
     * while null against a real value counts as different.
     */
    private boolean isLiveStreamAreDifferent(VideoLinkModel videoLiveStream) {
        return !String.valueOf(liveStreaming.videoLink).
                equalsIgnoreCase(String.valueOf(videoLiveStream.videoLink))
                || !String.valueOf(liveStreaming.playerType).
                equalsIgnoreCase(String.valueOf(videoLiveStream.playerType))
                || !String.valueOf(liveStreaming.message).
                equalsIgnoreCase(String.valueOf(videoLiveStream.message))
                || liveStreaming.isCanPlay != videoLiveStream.isCanPlay;
    }

    private void showErrorMsg(String msg) {
        pbLiveStream.setVisibility(View.GONE);
        // When the current item is live, the player is removed and Retry is hidden before the
        // panel appears. When no link has been set yet, as on a first failed fetch, the Retry
        // button is left as it is.
        if (liveStreaming != null && liveStreaming.isLive) {
            removeFragment();
            btnRetry.setVisibility(View.GONE);
        }
        rlError.setVisibility(View.VISIBLE);
        tvMsg.setText(msg);
    }

    /**
     * commitAllowingStateLoss lets the removal run from a network callback even after the activity
     * has saved its state; any exception from the transaction is ignored.
     */
    private void removeFragment() {
        try {
            if (fragment != null)
                getSupportFragmentManager().
                        beginTransaction().
                        remove(fragment).
                        commitAllowingStateLoss();
        } catch (Exception exception) {
        }
    }

    /**
     * Initialise the ads and the default views.
     */
    private void init() {

        // Ads are requested before the views are looked up. Each banner listener shows its banner
        // only once an ad loads and hides it when loading fails.
        setupAdds();

        flLiveStream = findViewById(R.id.fl_live_stream);
        pbLiveStream = findViewById(R.id.pb_live_stream);
        rlError = findViewById(R.id.rl_error);
        tvMsg = findViewById(R.id.tv_msg);
        btnRetry = findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
    }

    private void setupAdds() {
        adViewTop = findViewById(R.id.adViewTop);
        adViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adViewTop.setVisibility(View.GONE);
            }
        });
        AdRequest adRequestTop = new AdRequest.Builder().build();
        adViewTop.loadAd(adRequestTop);

        adViewBottom = findViewById(R.id.adViewBottom);
        adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adViewBottom.setVisibility(View.GONE);
            }
        });
        AdRequest adRequestBottom = new AdRequest.Builder().build();
        adViewBottom.loadAd(adRequestBottom);

        // The interstitial is loaded up front so it has time to be ready by the time Back is
        // pressed.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstitial);
    }

    /**
     * @param fragment       : Fragment that is to be added.
     * @param addToBackstack : true if you want to add in backstack, else false.
     */
    public void changeFragment(Fragment fragment, boolean addToBackstack) {
        // When addToBackstack is true, the back stack entry is named after the fragment's simple
        // class name. commitAllowingStateLoss lets the replace run from callbacks that come after
        // onSaveInstanceState.
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(flLiveStream.getId(), fragment);
            if (addToBackstack) {
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if loaded, and the activity then finishes itself instead
        // of running the default back handling.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Retry is the only click handled. It runs the server fetch again, which checks the
        // network first.
        switch (view.getId()) {
            case R.id.btn_retry:
                getLiveStreamData();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banners are shown in portrait, or whenever the error panel is visible. In landscape
        // with no error showing, both banners are hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || rlError.getVisibility() == View.VISIBLE) {
            adViewTop.setVisibility(View.VISIBLE);
            adViewBottom.setVisibility(View.VISIBLE);
        } else {
            adViewTop.setVisibility(View.GONE);
            adViewBottom.setVisibility(View.GONE);
        }
    }
}

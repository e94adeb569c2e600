/*
 * Home screen of the app. On creation it calls the application's registerFCMToken, starts the
 * banner and interstitial ad loads, and asks the server, keyed by package name, which sections are
 * enabled; the reply shows or hides the matching buttons. Clicks open the section screens or the
 * Play Store rate and share intents. Activity lifecycle events are passed on to both banners. Back
 * press either shows the preloaded interstitial and exits, or runs a two-press exit check.
 */
package com.elverel.ipl.live.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseActivity;
import com.elverel.ipl.live.models.DashboardModel;
import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;
import com.elverel.ipl.live.service_response.ResDashboardStatus;
import com.elverel.ipl.live.utils.AppUtils;
import com.elverel.ipl.live.web_services.ServerConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Section buttons whose visibility updateDashBoard sets from the server flags. The share and
     * rate-us views are not held because updateDashBoard never changes them.
     */
    private TextView tvLiveStreaming, tvHighlights, tvSchdule, tvVideos, tvPoints;

    private ProgressBar pbDashboard;
    private View clButtons;
    /**
     * The current dashboard call, kept so that a repeat fetch cancels the earlier call first.
     */
    private Call<ResDashboardStatus> request;

    private AdView adViewTop, adViewBottom;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        init();
    }

    private void init() {
        application.registerFCMToken();
        setupAdds();
        pbDashboard = findViewById(R.id.pb_dashboard);
        clButtons = findViewById(R.id.cl_buttons);
        // The request starts before the text views are looked up. This works because Retrofit
        // delivers the callback on the main thread after init returns, and by then
        // updateDashBoard's views are assigned.
        getDashboardStatus();

        tvLiveStreaming = findViewById(R.id.tv_live_streaming);
        tvLiveStreaming.setOnClickListener(this);

        tvHighlights = findViewById(R.id.tv_highlights);
        tvHighlights.setOnClickListener(this);

        tvSchdule = findViewById(R.id.tv_schedule);
        tvSchdule.setOnClickListener(this);

        tvVideos = findViewById(R.id.tv_videos);
        tvVideos.setOnClickListener(this);

        findViewById(R.id.tv_share).setOnClickListener(this);

        tvPoints = findViewById(R.id.tv_points);
        tvPoints.setOnClickListener(this);

        findViewById(R.id.tv_rateus).setOnClickListener(this);
    }

    private void getDashboardStatus() {
        // With no network, no request is sent; the buttons are revealed and an error toast is
        // shown.
        if (AppUtils.isNetworkAvailable(context)) {
            pbDashboard.setVisibility(View.VISIBLE);
            if (request != null)
                request.cancel();
            request = application.getClient().getDashboardStatus(context.getPackageName());
            request.enqueue(new Callback<ResDashboardStatus>() {
                @Override
                public void onResponse(@NonNull Call<ResDashboardStatus> call, @NonNull Response<ResDashboardStatus> response) {
                    pbDashboard.setVisibility(View.GONE);
                    clButtons.setVisibility(View.VISIBLE);
                    // Success needs both the HTTP status and the body's own responseCode to equal
                    // SUCCESS_CODE. Any other HTTP status shows no message; it only reveals the
                    // buttons.
                    if (response.isSuccessful() && response.code() == ServerConstants.SUCCESS_CODE) {
                        ResDashboardStatus responseStatus = response.body();
                        if (responseStatus != null) {
                            if (responseStatus.responseCode == ServerConstants.SUCCESS_CODE) {
                                updateDashBoard(responseStatus.data);
                            } else
                                showErrorMsg(responseStatus.message);
                        } else {
                            // A matching status with an empty body falls back to the HTTP reason
                            // phrase as the toast text.
                            showErrorMsg(response.message());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResDashboardStatus> call, @NonNull Throwable t) {
                    // Transport errors such as timeouts hide the progress bar and show the
                    // throwable's message as the toast.
                    pbDashboard.setVisibility(View.GONE);
                    showErrorMsg(t.getMessage());
                }
            });

        } else
            showErrorMsg(application.getString(R.string.internet_not_working_text));

    }

    /**
     * Reveals the button container on every error path so the user can still navigate, then shows
     * the message as a long toast.
     */
    private void showErrorMsg(String message) {
        clButtons.setVisibility(View.VISIBLE);
        AppUtils.makeText(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Each flag maps to one button: true gives VISIBLE and false gives GONE, so hidden buttons
     * take no space. For example, {"live_streaming":true,"videos":false} with the other keys
     * absent shows only the live streaming button.
     */
    private void updateDashBoard(DashboardModel data) {
        if (data.liveStreamingStatus)
            tvLiveStreaming.setVisibility(View.VISIBLE);
        else
            tvLiveStreaming.setVisibility(View.GONE);
        if (data.highlightsStatus)
            tvHighlights.setVisibility(View.VISIBLE);
        else
            tvHighlights.setVisibility(View.GONE);
        if (data.pointsTableStatus)
            tvPoints.setVisibility(View.VISIBLE);
        else
            tvPoints.setVisibility(View.GONE);
        if (data.schedulesStatus)
            tvSchdule.setVisibility(View.VISIBLE);
        else
            tvSchdule.setVisibility(View.GONE);
        if (data.videosStatus)
            tvVideos.setVisibility(View.VISIBLE);
        else
            tvVideos.setVisibility(View.GONE);
    }

    /**
     * Each banner becomes visible when an ad loads and collapses to GONE on failure. The
     * interstitial is only preloaded here; onBackPressed shows it.
     */
    private void setupAdds() {
        adViewTop = findViewById(R.id.adViewTop);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewTop.loadAd(adRequest);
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
        adRequest = new AdRequest.Builder().build();
        adViewBottom.loadAd(adRequest);

        // The ad unit id must be set before loadAd. The loaded ad then waits until a back press.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Sends each button id to its screen. Ids outside the switch are ignored, and any exception
     * during navigation is swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_highlights:
                    startActivity(new Intent(context, HighlightsActivity.class));
                    break;
                case R.id.tv_live_streaming:
                    startActivity(new Intent(context, LiveStreamingActivity.class));
                    break;
                case R.id.tv_points:
                    startActivity(new Intent(context, PointsTableActivity.class));
                    break;
                case R.id.tv_rateus:
                    // Rate us opens the app's own Play Store page by package name. resolveActivity
                    // skips startActivity on devices with no app able to view the URL, where
                    // startActivity would otherwise throw.
                    String appPackageName = getPackageName();
                    String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_schedule:
                    startActivity(new Intent(context, Schedule_Activity.class));
                    break;
                case R.id.tv_share:
                    // Share sends the same store link as plain text through a chooser, again only
                    // if some app can receive it.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareSub = getString(R.string.app_name);
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    if (sharingIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                    break;
                case R.id.tv_videos:
                    startActivity(new Intent(context, Videos_Activity.class));
                    break;

            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resumes both banners so that ad refresh, paused in onPause, starts again.
            if (adViewBottom != null)
                adViewBottom.resume();
            if (adViewTop != null)
                adViewTop.resume();
        } catch (Exception e) {

        }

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
    public void onPause() {
        super.onPause();
        if (adViewBottom != null)
            adViewBottom.pause();
        if (adViewTop != null)
            adViewTop.pause();
    }

    @Override
    public void onBackPressed() {
        // When the interstitial has finished loading, it is shown and the dashboard finishes at
        // once, skipping the two-press check. If the ad failed or is still loading, backPressed
        // decides instead.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            finish();
        } else {
            backPressed();
        }
    }

    /**
     * Set by the first back press and cleared by a timer two seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Two-press exit: a press at 0 s shows the toast and a second press at 1.5 s finishes the
     * activity. A second press at 2.5 s finds the flag cleared and shows the toast again.
     */
    private void backPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs on the same thread as
            // the click path and needs no locking.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}

/*
 * Shows highlight videos fetched from the server in a two-column grid, with two banner ads and an
 * interstitial. onResume fetches whenever videosList is empty, and onPause cancels any call in
 * flight. A successful response fills videosList and attaches a Video_Adapter over that same list.
 * Tapping a video packs its link and player type into a VideoLinkModel and opens
 * LiveStreamingActivity with it, while failures show a message panel with a retry button.
 */
package com.elverel.ipl.live.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.adapters.Video_Adapter;
import com.elverel.ipl.live.base_classes.BaseActivity;
import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.models.Video_Model;
import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;
import com.elverel.ipl.live.service_response.ResHighlightModel;
import com.elverel.ipl.live.utils.AppUtils;
import com.elverel.ipl.live.utils.GeneralInterface;
import com.elverel.ipl.live.web_services.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Videos_Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvItems;
    private List<Video_Model> videosList;

    private ProgressBar pbVideos;
    private RelativeLayout rlError;
    private TextView tvMsg;
    /**
     * The highlights call currently in flight, cancelled before a new fetch starts and on pause.
     */
    private Call<ResHighlightModel> request;
    private AdView adViewTop, adViewBottom;
    private InterstitialAd mInterstitialAd;

    /**
     * The list is created in the constructor, so it exists before onResume first checks whether it
     * is empty.
     */
    public Videos_Activity() {
        videosList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        SetupToolbar();
        Init();
    }

    private void Init() {

        setupAdds();

        rvItems = findViewById(R.id.rvItems);
        // Two video tiles per row.
        rvItems.setLayoutManager(new GridLayoutManager(context, 2));

        pbVideos = findViewById(R.id.pb_videos);
        rlError = findViewById(R.id.rl_error);
        tvMsg = findViewById(R.id.tv_msg);

        findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    /**
     * Each banner is shown when its ad loads and removed from the layout when loading fails; the
     * interstitial is loaded for use on back press.
     */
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
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewTop.loadAd(adRequest);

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

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Banner resume errors are swallowed so that the fetch check below still runs.
        try {
            if (adViewBottom != null)
                adViewBottom.resume();
            if (adViewTop != null)
                adViewTop.resume();
        } catch (Exception e) {
        }

        // Fetches only while no videos are held; a loaded grid survives pause and resume without a
        // new request.
        if (videosList == null || videosList.size() == 0)
            getSeriesVideos();
    }


    /**
     * Without a network the message shows at once. Otherwise the progress bar appears and any
     * older call is cancelled, so only the newest response updates the views.
     */
    private void getSeriesVideos() {
        if (AppUtils.isNetworkAvailable(context)) {
            rlError.setVisibility(View.GONE);
            pbVideos.setVisibility(View.VISIBLE);

            if (request != null)
                request.cancel();

            request = application.getClient().getVideosData();
            request.enqueue(new Callback<ResHighlightModel>() {
                @Override
                public void onResponse(@NonNull Call<ResHighlightModel> call, @NonNull Response<ResHighlightModel> response) {
                    pbVideos.setVisibility(View.GONE);
                    rlError.setVisibility(View.GONE);

                    // A result is used only when the HTTP call succeeded with SUCCESS_CODE, a body
                    // exists with responseCode equal to SUCCESS_CODE, and videosList is non-empty.
                    // Only the empty-list case shows the body's message.
                    if (response.isSuccessful() && response.code() == ServerConstants.SUCCESS_CODE) {

                        final ResHighlightModel highlightModel = response.body();
                        if (highlightModel != null) {
                            if (highlightModel.responseCode == ServerConstants.SUCCESS_CODE) {
                                if (highlightModel.videosList != null && highlightModel.videosList.size() > 0) {

                                    // Appends to the list the adapter will read, keeping any
                                    // earlier contents.
                                    videosList.addAll(highlightModel.videosList);

                                    // The adapter gets this same list instance, so the position
                                    // passed to onClick indexes the rows it displays.
                                    rvItems.setAdapter(new Video_Adapter(context, videosList, new GeneralInterface.onItemClickListener() {
                                        @Override
                                        public void onClick(int position) {

                                            // Highlights are marked as not live and playable. The
                                            // model travels as the extra_video_link extra, which
                                            // putExtra accepts only for Serializable or Parcelable
                                            // values.
                                            VideoLinkModel videoLinkModel = new VideoLinkModel();
                                            videoLinkModel.videoLink = videosList.get(position).videoLink;
                                            videoLinkModel.playerType = videosList.get(position).playerType;
                                            videoLinkModel.isLive = false;
                                            videoLinkModel.isCanPlay = true;

                                            Intent intent = new Intent(context, LiveStreamingActivity.class);
                                            intent.putExtra("extra_video_link", videoLinkModel);
                                            startActivity(intent);
                                        }
                                    }));

                                } else {
                                    showErrorMsg(highlightModel.message);
                                }
                            } else {
                                showErrorMsg(response.message());
                            }
                        } else {
                            showErrorMsg(response.message());
                        }
                    } else {
                        showErrorMsg(response.message());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResHighlightModel> call, @NonNull Throwable t) {
                    // Also reached when onPause cancels the call; the throwable's message is shown
                    // as it is.
                    showErrorMsg(t.getMessage());
                }
            });
        } else
            showErrorMsg(application.getString(R.string.internet_not_working_text));
    }

    /**
     * Swaps the progress bar for the error panel and its retry button.
     */
    private void showErrorMsg(String msg) {
        pbVideos.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);

        tvMsg.setText(msg);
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
        // Dropping an unfinished call leaves videosList empty, so the next onResume fetches again.
        if (request != null)
            request.cancel();
        if (adViewBottom != null)
            adViewBottom.pause();
        if (adViewTop != null)
            adViewTop.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown and the activity finishes directly; otherwise back
        // behaves normally.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            finish();
        }
        else super.onBackPressed();
    }


    /**
     * The typeface is created from the asset each time this runs. Failures are swallowed, and the
     * arrow goes through onBackPressed for the same interstitial behaviour.
     */
    private void SetupToolbar() {
        try {
            TextView TvTitle = findViewById(R.id.TvTitle);
            TvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "montserratregular.otf"));

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception sd) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The retry button starts a fresh fetch.
            case R.id.btn_retry:
                getSeriesVideos();
                break;
        }
    }
}

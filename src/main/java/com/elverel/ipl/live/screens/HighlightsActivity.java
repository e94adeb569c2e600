/*
 * Shows a two-column grid of highlight videos fetched over the network, with top and bottom banner
 * ads and an interstitial offered on leaving. onCreate sets up the toolbar, ads and views, then
 * onResume starts the fetch only while the list is still empty, so returning to a loaded screen
 * keeps the grid. getSeriesHighlights switches between the progress bar and the error panel, and
 * every failure path ends in showErrorMsg, whose retry button runs the same fetch again. Tapping a
 * grid cell builds a VideoLinkModel from that entry and opens LiveStreamingActivity with it.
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

/**
 * Implements View.OnClickListener only so the retry button in the error panel can be routed to
 * onClick.
 */
public class HighlightsActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView rvItems;
    private AdView adViewTop, adViewBottom;
    private InterstitialAd mInterstitialAd;

    private ProgressBar pbHighlights;
    private RelativeLayout rlError;
    private TextView tvMsg;

    /**
     * Keeps the latest highlights call so a new fetch can cancel it before enqueuing another.
     */
    private Call<ResHighlightModel> request;

    /**
     * Starts non-null and empty; onResume treats emptiness as "not loaded yet", and the adapter
     * and click handler read from this same list.
     */
    private List<Video_Model> videosList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlights);

        SetupToolbar();
        // Must run before onResume, because the fetch started there uses the progress bar, error
        // panel and grid found in init.
        init();
    }

    private void init()
    {
        setupAdds();

        rvItems = findViewById(R.id.rvItems);
        // Two cells per row.
        rvItems.setLayoutManager(new GridLayoutManager(context, 2));

        pbHighlights = findViewById(R.id.pb_highlights);
        rlError = findViewById(R.id.rl_error);
        tvMsg = findViewById(R.id.tv_msg);
        findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    private void setupAdds()
    {
        adViewTop = findViewById(R.id.adViewTop);
        // Each banner is made visible only once it loads and set to GONE if loading fails, so a
        // failed ad takes no layout space.
        adViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                adViewTop.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
                adViewTop.setVisibility(View.GONE);
            }
        });
        adViewTop.loadAd(new AdRequest.Builder().build());

        adViewBottom = findViewById(R.id.adViewBottom);
        adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                adViewBottom.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
                adViewBottom.setVisibility(View.GONE);
            }
        });
        adViewBottom.loadAd(new AdRequest.Builder().build());

        // Loaded now but shown only from onBackPressed, and only if loading has finished by then.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Errors from resuming ads are swallowed so they cannot stop the fetch below.
        try
        {
            if (adViewBottom != null) adViewBottom.resume();
            if (adViewTop != null) adViewTop.resume();
        }
        catch (Exception e){}

        // Fires on first display and on any later resume while nothing has loaded; after a
        // successful load no further request is made here.
        if(videosList == null || videosList.size() == 0)
            getSeriesHighlights();
    }

    @Override
    protected void onDestroy()
    {
        if (adViewBottom != null) adViewBottom.destroy();
        if (adViewTop != null) adViewTop.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if (adViewBottom != null) adViewBottom.pause();
        if (adViewTop != null) adViewTop.pause();

        super.onPause();
    }

    private void getSeriesHighlights()
    {
        if(AppUtils.isNetworkAvailable(context))
        {
            rlError.setVisibility(View.GONE);
            pbHighlights.setVisibility(View.VISIBLE);

            // Cancelling the previous call keeps an older response from updating the views after a
            // newer request starts.
            if(request != null)
                request.cancel();

            request = application.getClient().getHighlightsData();
            request.enqueue(new Callback<ResHighlightModel>(){
                @Override
                public void onResponse(@NonNull Call<ResHighlightModel> call, @NonNull Response<ResHighlightModel> response)
                {
                    pbHighlights.setVisibility(View.GONE);
                    rlError.setVisibility(View.GONE);

                    // Requires a 2xx status that also equals SUCCESS_CODE; the body's own
                    // responseCode is then checked separately.
                    if(response.isSuccessful() && response.code() == ServerConstants.SUCCESS_CODE)
                    {
                        ResHighlightModel highlightModel = response.body();
                        if(highlightModel != null)
                        {
                            if(highlightModel.responseCode == ServerConstants.SUCCESS_CODE)
                            {
                                if(highlightModel.videosList != null && highlightModel.videosList.size() > 0) {
                                    // Appends to the existing list and rebuilds the adapter over
                                    // it.
                                    videosList.addAll(highlightModel.videosList);
                                    rvItems.setAdapter(new Video_Adapter(context, videosList, new GeneralInterface.onItemClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            // Copies link and player type from the tapped entry;
                                            // highlights are always flagged as not live and
                                            // playable.
                                            VideoLinkModel videoLink = new VideoLinkModel();

                                            videoLink.videoLink = videosList.get(position).videoLink;
                                            videoLink.playerType = videosList.get(position).playerType;
                                            videoLink.isLive = false;
                                            videoLink.isCanPlay = true;

                                            Intent intent = new Intent(context, LiveStreamingActivity.class);
                                            // The model travels as an Intent extra, so
                                            // VideoLinkModel must be Parcelable or Serializable.
                                            intent.putExtra("extra_video_link", videoLink);
                                            startActivity(intent);
                                        }
                                    }));
                                }
                                else
                                    showErrorMsg(highlightModel.message);
                            }
                            else if(highlightModel.responseCode == ServerConstants.RECORD_NOT_FOUND)
                            {
                                // RECORD_NOT_FOUND and every other non-success body code show the
                                // body's message.
                                showErrorMsg(highlightModel.message);
                            }
                            else
                                showErrorMsg(highlightModel.message);
                        }
                        else
                        {
                            // A successful status with a null body falls back to the HTTP status
                            // message.
                            showErrorMsg(response.message());
                        }
                    }
                    else
                        showErrorMsg(response.message());
                }

                @Override
                public void onFailure(@NonNull Call<ResHighlightModel> call, @NonNull Throwable t) {
                    // Network or conversion failures show the throwable's message; an empty one is
                    // replaced by showErrorMsg's fallback.
                    showErrorMsg(t.getMessage());
                }
            });
        }
        else
        {
            // Offline, no request is made and the error panel shows at once.
            showErrorMsg(application.getString(R.string.internet_not_working_text));
        }
    }

    private void showErrorMsg(String msg)
    {
        pbHighlights.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);

        // When AppUtils.isEmpty reports the message empty, the no-internet text is shown instead,
        // so the panel is not left blank.
        if(!AppUtils.isEmpty(msg))
            tvMsg.setText(msg);
        else
            tvMsg.setText(application.getString(R.string.internet_not_working_text));
    }

    private void SetupToolbar() {
        // Any failure here, such as a missing font asset or view, is swallowed so the screen still
        // opens.
        try {

            TextView TvTitle = findViewById(R.id.TvTitle);
            TvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "montserratregular.otf"));

            //toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception ex) {

        }
    }


    @Override
    public void onBackPressed() {
        // When the interstitial is ready it is shown and this activity finishes immediately rather
        // than waiting for the ad to close; otherwise back works normally.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
            finish();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_retry:
                getSeriesHighlights();
                break;
        }
    }
}

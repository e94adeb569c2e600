/*
 * Displays the points table as a single-column list fetched over the network, with top and bottom
 * banner ads and an interstitial offered on leaving. onCreate sets up the toolbar, ads and views;
 * onResume requests the table only while the list is empty. A successful response fills the list,
 * attaches the adapter and sets two header labels, while any other outcome shows the error panel,
 * whose retry button repeats the same request through onClick.
 */
package com.elverel.ipl.live.screens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import com.elverel.ipl.live.adapters.Points_Table_Adapter;
import com.elverel.ipl.live.base_classes.BaseActivity;
import com.elverel.ipl.live.models.PointsTableModel;
import com.elverel.ipl.live.service_response.ResPointsTableModel;
import com.elverel.ipl.live.utils.AppUtils;
import com.elverel.ipl.live.web_services.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointsTableActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Header labels that receive their text only after table data has arrived.
     */
    private TextView tvLeft, tvRight;

    private RecyclerView rvItems;
    private AdView adViewTop, adViewBottom;
    private InterstitialAd mInterstitialAd;

    private ProgressBar pbPointsTable;
    private RelativeLayout rlError;
    private TextView tvMsg;

    /**
     * Starts non-null and empty; onResume uses emptiness to decide whether to fetch.
     */
    private List<PointsTableModel> pointsTableList = new ArrayList<>();
    /**
     * Latest points-table call, kept so a repeated fetch can cancel it first.
     */
    private Call<ResPointsTableModel> request;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_table);

        SetupToolbar();
        init();
    }

    private void init()
    {
        setupAdds();

        rvItems = findViewById(R.id.rvItems);
        // One row per team entry, stacked vertically.
        rvItems.setLayoutManager(new LinearLayoutManager(context));

        pbPointsTable = findViewById(R.id.pb_points_table);
        rlError = findViewById(R.id.rl_error);
        tvMsg = findViewById(R.id.tv_msg);
        findViewById(R.id.btn_retry).setOnClickListener(this);

        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
    }

    private void setupAdds()
    {
        adViewTop = findViewById(R.id.adViewTop);
        // Each banner is made visible only when it loads and set to GONE on failure, so a failed
        // ad takes no space.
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

        // Loaded up front; onBackPressed shows it only if loading has completed by then.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void SetupToolbar()
    {
        try
        {
            TextView TvTitle = findViewById(R.id.TvTitle);
            TvTitle.setTypeface(Typeface.createFromAsset(getAssets(),"montserratregular.otf"));

            //toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);

            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });

        }
        catch (Exception ex){

        }
    }

    @Override
    public void onBackPressed()
    {
        // When the interstitial is ready it is shown and the activity finishes at once; otherwise
        // back behaves normally.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (adViewBottom != null)
            adViewBottom.destroy();
        if (adViewTop != null)
            adViewTop.destroy();

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Here the superclass is paused before the ad views.
        super.onPause();
        if (adViewBottom != null)
            adViewBottom.pause();
        if (adViewTop != null)
            adViewTop.pause();
    }

    private void getSeriesPointsTable()
    {
        if(AppUtils.isNetworkAvailable(context))
        {
            rlError.setVisibility(View.GONE);
            pbPointsTable.setVisibility(View.VISIBLE);

            // Cancelling the old call keeps a stale response from overwriting a newer one.
            if (request != null)
                request.cancel();

            request = application.getClient().getPointTableData();
            request.enqueue(new Callback<ResPointsTableModel>()
            {
                @Override
                public void onResponse(@NonNull Call<ResPointsTableModel> call, @NonNull Response<ResPointsTableModel> response)
                {
                    pbPointsTable.setVisibility(View.GONE);
                    rlError.setVisibility(View.GONE);

                    // Needs a 2xx status equal to SUCCESS_CODE before the body is read.
                    if (response.isSuccessful() && response.code() == ServerConstants.SUCCESS_CODE) {
                        ResPointsTableModel pointsTableModel = response.body();
                        if (pointsTableModel != null) {
                            if (pointsTableModel.responseCode == ServerConstants.SUCCESS_CODE) {
                                if (pointsTableModel.pointsTableList != null && pointsTableModel.pointsTableList.size() > 0) {
                                    // Appends to the existing list; the adapter is rebuilt over
                                    // the same list.
                                    pointsTableList.addAll(pointsTableModel.pointsTableList);
                                    rvItems.setAdapter(new Points_Table_Adapter(context, pointsTableList));

                                    // Header text is set only on success, so after a failed load
                                    // the labels keep whatever the layout gives them.
                                    tvLeft.setText(R.string.point_table_left_detail_text);
                                    tvRight.setText(R.string.point_table_right_detail_text);

                                } else {
                                    // A success code with a null or empty table shows the body's
                                    // own message.
                                    showErrorMsg(pointsTableModel.message);
                                }
                            } else {
                                // A non-success body code shows the HTTP status message, not the
                                // body's message.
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
                public void onFailure(@NonNull Call<ResPointsTableModel> call, @NonNull Throwable t)
                {
                    // Network or conversion failures show the throwable's message.
                    showErrorMsg(t.getMessage());
                }
            });
        }
        else
            showErrorMsg(application.getString(R.string.internet_not_working_text));

    }

    private void showErrorMsg(String msg)
    {
        pbPointsTable.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);

        // No fallback text is applied; the message is shown as given.
        tvMsg.setText(msg);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Errors while resuming ads are swallowed so the fetch below still runs.
        try
        {
            if (adViewBottom != null)
                adViewBottom.resume();
            if (adViewTop != null)
                adViewTop.resume();
        }
        catch (Exception e){}

        // Fetches on first display and on later resumes until data has loaded.
        if (pointsTableList == null || pointsTableList.size() == 0)
            getSeriesPointsTable();
    }

    @Override
    public void onClick(View v)
    {
        // The retry button is the only view routed here.
        switch (v.getId())
        {
            case R.id.btn_retry:
                getSeriesPointsTable();
                break;
        }
    }
}

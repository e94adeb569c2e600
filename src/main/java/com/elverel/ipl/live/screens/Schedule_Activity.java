/*
 * Shows a list of match fixtures fetched from the server, with two banner ads and an interstitial
 * ad. onCreate loads the shared typeface and then sets up the toolbar and views. onResume starts
 * the fetch whenever scheduleList is empty, and onPause cancels any call in flight, so an
 * interrupted or failed load runs again on the next resume or through the retry button. A
 * successful response fills scheduleList, attaches the inner Schedule_Adapter (which reads that
 * same list) and scrolls to the position the server sends. Errors replace the progress bar with a
 * message panel.
 */
package com.elverel.ipl.live.screens;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseActivity;
import com.elverel.ipl.live.models.Schedule_Model;
import com.elverel.ipl.live.models.Team_Model;
import com.elverel.ipl.live.service_response.ResScheduleModel;
import com.elverel.ipl.live.utils.AppUtils;
import com.elverel.ipl.live.web_services.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so that the retry button can route to a new fetch.
 */
public class Schedule_Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvItems;
    /**
     * Filled by a successful fetch and read directly by Schedule_Adapter; while it is empty, every
     * onResume triggers a fetch.
     */
    private List<Schedule_Model> scheduleList;

    private ProgressBar pbSchedule;
    private RelativeLayout rlError;
    private TextView tvMsg;
    /**
     * The schedule call currently in flight, kept so it can be cancelled before a new fetch starts
     * or when the activity pauses.
     */
    private Call<ResScheduleModel> request;
    private AdView adViewTop, adViewBottom;
    /**
     * Loaded once in setupAdds and shown on back press or on a row tap once it has loaded.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Created once from the asset font and shared by the toolbar title and the text views of every
     * row holder.
     */
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        scheduleList = new ArrayList<>();

        // Must run before SetupToolbar and before any row holder is created, since both apply this
        // typeface.
        typeface = Typeface.createFromAsset(getAssets(), "montserratregular.otf");

        SetupToolbar();
        Init();
    }

    private void Init() {

        setupAdds();

        rvItems = findViewById(R.id.rvItems);
        // Single-column vertical list of fixtures.
        rvItems.setLayoutManager(new LinearLayoutManager(context));

        pbSchedule = findViewById(R.id.pb_schedule);
        rlError = findViewById(R.id.rl_error);
        tvMsg = findViewById(R.id.tv_msg);

        findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    /**
     * Each banner starts loading at once, and its own listener shows it when an ad arrives or
     * removes it from the layout if loading fails. The interstitial loads here with the ad unit
     * taken from string resources.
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

    private void clickListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Exceptions from resuming the banners are swallowed so that the schedule fetch below
        // still runs.
        try {
            if (adViewBottom != null)
                adViewBottom.resume();
            if (adViewTop != null)
                adViewTop.resume();
        } catch (Exception e) {
        }

        // Fetches only when nothing has been loaded yet; after a successful load, returning to the
        // screen keeps the existing rows without a new request.
        if (scheduleList == null || scheduleList.size() == 0)
            getSeriesSchedule();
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
        // Cancelling here drops a load that was still running; scheduleList then stays empty, so
        // the next onResume starts the load again.
        if (request != null)
            request.cancel();
        if (adViewBottom != null)
            adViewBottom.pause();
        if (adViewTop != null)
            adViewTop.pause();
        super.onPause();
    }

    /**
     * Without a network the error panel appears at once and no call is made. Otherwise the panel
     * is hidden, the progress bar shown, and any previous call cancelled, so only one response can
     * update the views.
     */
    private void getSeriesSchedule() {
        if (AppUtils.isNetworkAvailable(context)) {
            rlError.setVisibility(View.GONE);
            pbSchedule.setVisibility(View.VISIBLE);

            if (request != null)
                request.cancel();

            request = application.getClient().getScheduleData();
            request.enqueue(new Callback<ResScheduleModel>() {
                @Override
                public void onResponse(@NonNull Call<ResScheduleModel> call, @NonNull Response<ResScheduleModel> response) {
                    // Both views are cleared first, and every failure branch below calls
                    // showErrorMsg to bring the panel back.
                    pbSchedule.setVisibility(View.GONE);
                    rlError.setVisibility(View.GONE);

                    // A result is used only when the HTTP call succeeded with SUCCESS_CODE, the
                    // body exists with isResponse true, the body's responseCode equals
                    // SUCCESS_CODE, and scheduleList is non-empty. The empty-list and
                    // isResponse-false cases show the body's own message; the other failures show
                    // the HTTP status message.
                    if (response.isSuccessful() && response.code() == ServerConstants.SUCCESS_CODE) {

                        if (response.body() != null && response.body().isResponse) {//response true
                            final ResScheduleModel scheduleModel = response.body();
                            if (scheduleModel != null) {
                                if (scheduleModel.responseCode == ServerConstants.SUCCESS_CODE) {
                                    if (scheduleModel.scheduleList != null && scheduleModel.scheduleList.size() > 0) {
                                        // Appends rather than replaces, so the list keeps any
                                        // earlier contents plus this response.
                                        scheduleList.addAll(scheduleModel.scheduleList);
                                        rvItems.setAdapter(new Schedule_Adapter());
                                        // Delayed by 1000 ms so the RecyclerView can lay out the
                                        // new adapter's rows before it scrolls to the
                                        // server-supplied scrollPosition.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                rvItems.smoothScrollToPosition(scheduleModel.scrollPosition);
                                            }
                                        }, 1000);
                                    } else
                                        showErrorMsg(scheduleModel.message);
                                } else
                                    showErrorMsg(response.message());
                            } else
                                showErrorMsg(response.message());
                        } else
                            showErrorMsg(response.body() != null ? response.body().message : response.message());
                    } else
                        showErrorMsg(response.message());
                }

                @Override
                public void onFailure(@NonNull Call<ResScheduleModel> call, @NonNull Throwable t) {
                    // Also reached when the call is cancelled, for example by onPause; the
                    // throwable's message is shown as it is.
                    showErrorMsg(t.getMessage());
                }
            });
        } else
            showErrorMsg(application.getString(R.string.internet_not_working_text));
    }

    /**
     * Hides the progress bar and shows the error panel with its retry button; any adapter already
     * set is left in place.
     */
    private void showErrorMsg(String msg) {
        pbSchedule.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);

        tvMsg.setText(msg);
    }

    /**
     * When the interstitial is ready, it is shown and the activity finishes directly, skipping the
     * default back handling; otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            finish();
        }
        else super.onBackPressed();
    }


    /**
     * Any failure while styling the title or installing the toolbar is swallowed, leaving the
     * screen without that setup. The navigation arrow goes through onBackPressed, so it gets the
     * same interstitial behaviour as the system back button.
     */
    private void SetupToolbar() {
        try {
            TextView TvTitle = findViewById(R.id.TvTitle);
            TvTitle.setTypeface(typeface);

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
                getSeriesSchedule();
                break;
        }
    }

    /**
     * Binds entries of the activity's scheduleList to fixture_row_item rows; it keeps no list of
     * its own, so its contents always follow that field.
     */
    public class Schedule_Adapter extends RecyclerView.Adapter<Schedule_Adapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle, tvResults;
            private TextView firstTeamText;
            private TextView secondTeamText;
            private ImageView firstTeamImage;
            private ImageView secondTeamImage;
            private TextView tvDate, tvTime, tvStadium;
            private TextView tvLine;

            /**
             * Views are looked up and given the typeface once per holder, not on each bind.
             */
            ViewHolder(View itemView) {
                super(itemView);

                tvTitle = itemView.findViewById(R.id.tvTitle);
                firstTeamImage = itemView.findViewById(R.id.firstTeamImage);
                firstTeamText = itemView.findViewById(R.id.firstTeamText);
                secondTeamText = itemView.findViewById(R.id.secondTeamText);
                secondTeamImage = itemView.findViewById(R.id.secondTeamImage);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvStadium = itemView.findViewById(R.id.tvStadium);
                tvResults = itemView.findViewById(R.id.tvResults);
                tvLine = itemView.findViewById(R.id.tvLine);

                tvTitle.setTypeface(typeface);
                firstTeamText.setTypeface(typeface);
                secondTeamText.setTypeface(typeface);
                tvDate.setTypeface(typeface);
                tvTime.setTypeface(typeface);
                tvStadium.setTypeface(typeface);
                tvResults.setTypeface(typeface);

                // A row tap shows the interstitial when it has loaded; otherwise it calls
                // clickListener().
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            clickListener();
                        }
                    }
                });
            }
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fixture_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // Any exception while binding, such as a null team or a colour string that
            // Color.parseColor rejects, is swallowed. The row then keeps whatever earlier steps
            // set, which for a recycled holder can include another match's values.
            try {
                final Schedule_Model scheduleModel = scheduleList.get(position);

                holder.tvTitle.setText(scheduleModel.matchTitle);

                // The result text and its separator appear only for matches with a matchMessage;
                // both branches set visibility because holders are recycled.
                if (AppUtils.isEmpty(scheduleModel.matchMessage)) {
                    holder.tvResults.setVisibility(View.GONE);
                    holder.tvLine.setVisibility(View.GONE);
                } else {
                    holder.tvResults.setText(scheduleModel.matchMessage);
                    holder.tvResults.setVisibility(View.VISIBLE);
                    holder.tvLine.setVisibility(View.VISIBLE);
                }

                final Team_Model firstTeamModel = scheduleModel.team1;
                holder.firstTeamText.setText(firstTeamModel.teamAbr);
                // Expects a colour string such as #1A2B3C; any other format throws, which ends
                // binding for this row.
                holder.firstTeamText.setTextColor(Color.parseColor(firstTeamModel.teamColor));


                final Team_Model secondTeamModel = scheduleModel.team2;
                holder.secondTeamText.setText(secondTeamModel.teamAbr);
                holder.secondTeamText.setTextColor(Color.parseColor(secondTeamModel.teamColor));

                holder.tvDate.setText(scheduleModel.matchDate);
                holder.tvTime.setText(scheduleModel.matchTime);
                holder.tvStadium.setText(scheduleModel.matchLocation);

                // Logos load only while the activity is alive, because Glide.with raises an error
                // for a destroyed activity.
                if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                    Glide.with(context).load(secondTeamModel.teamLogo).into(holder.secondTeamImage);
                    Glide.with(context).load(firstTeamModel.teamLogo).into(holder.firstTeamImage);
                }
            } catch (Exception s) {}
        }

        @Override
        public int getItemCount() {

            // The row count follows scheduleList directly.
            return scheduleList.size();
        }
    }
}

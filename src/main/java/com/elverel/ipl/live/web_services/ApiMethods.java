/*
 * The calls that the app makes to its API server, relative to the address ServiceGenerator uses.
 */
package com.elverel.ipl.live.web_services;

import com.elverel.ipl.live.service_response.ResDashboardStatus;
import com.elverel.ipl.live.service_response.ResGeneral;
import com.elverel.ipl.live.service_response.ResHighlightModel;
import com.elverel.ipl.live.service_response.ResLiveStreamModel;
import com.elverel.ipl.live.service_response.ResPointsTableModel;
import com.elverel.ipl.live.service_response.ResScheduleModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit resolves each relative path against the base address, and each Call sends nothing until
 * it is executed or enqueued.
 */
public interface ApiMethods {
    /**
     * Form-encoded POST, so the three fields travel in the body
     * (package_name=...&token=...&server_key=...), not in the URL.
     */
    @FormUrlEncoded
    @POST("register_fcm_token")
    Call<ResGeneral> registerFCMToken(@Field("package_name") String packageName,
                                      @Field("token") String token,
                                      @Field("server_key") String serverKey);

    /**
     * The package name goes into the query string, as in
     * dashboard_status?package_name=com.example.app.
     */
    @GET("dashboard_status")
    Call<ResDashboardStatus> getDashboardStatus(@Query("package_name") String packageName);

    /**
     * Both highlights and videos parse into the same ResHighlightModel, whose videos_list holds
     * the items.
     */
    @GET("highlights")
    Call<ResHighlightModel> getHighlightsData();

    @GET("videos")
    Call<ResHighlightModel> getVideosData();

    @GET("points_table")
    Call<ResPointsTableModel> getPointTableData();

    @GET("schedule")
    Call<ResScheduleModel> getScheduleData();

    @GET("live_streaming")
    Call<ResLiveStreamModel> getLiveStreamingData();
}

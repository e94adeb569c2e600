/*
 * Gson target for per-section on/off flags. Each flag shows or hides one dashboard button, and a
 * key missing from the JSON stays false, which hides that button.
 */
package com.elverel.ipl.live.models;

import com.google.gson.annotations.SerializedName;

public class DashboardModel {
    @SerializedName("live_streaming")
    public boolean liveStreamingStatus;
    @SerializedName("highlights")
    public boolean highlightsStatus;
    @SerializedName("points_table")
    public boolean pointsTableStatus;
    @SerializedName("schedules")
    public boolean schedulesStatus;
    @SerializedName("videos")
    public boolean videosStatus;
}

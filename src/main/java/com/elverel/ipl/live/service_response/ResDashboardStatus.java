/*
 * Reply of the dashboard_status call: the common code and message, plus the dashboard's data
 * object.
 */
package com.elverel.ipl.live.service_response;

import com.elverel.ipl.live.models.DashboardModel;
import com.google.gson.annotations.SerializedName;

public class ResDashboardStatus extends ResGeneral {
    @SerializedName("data")
    public DashboardModel data;
}

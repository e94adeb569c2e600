package com.elverel.ipl.live.service_response;

import com.elverel.ipl.live.models.Schedule_Model;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResScheduleModel extends ResGeneral {
    @SerializedName("is_response")
    public boolean isResponse;

    @SerializedName("schedule_list")
    public List<Schedule_Model> scheduleList;

    /**
     * Position of the fixture that the list scrolls to once shown.
     */
    @SerializedName("scroll_position")
    public int scrollPosition;
}

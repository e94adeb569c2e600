/*
 * Reply of both the highlights and the videos calls.
 */
package com.elverel.ipl.live.service_response;

import com.elverel.ipl.live.models.Video_Model;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResHighlightModel extends ResGeneral {
    @SerializedName("videos_list")
    public List<Video_Model> videosList;
}

/*
 * One entry of a video list as parsed by Gson: id, title, link, thumbnail string and player type.
 */
package com.elverel.ipl.live.models;

import com.google.gson.annotations.SerializedName;

public class Video_Model {

    @SerializedName("video_id")
    public int videoId;

    @SerializedName("video_title")
    public String videoTitle;

    @SerializedName("video_link")
    public String videoLink;

    @SerializedName("video_thumbnail")
    public String videoThumbnail;

    @SerializedName("player_type")
    public String playerType;
}

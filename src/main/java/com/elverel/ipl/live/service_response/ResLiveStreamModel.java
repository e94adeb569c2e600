/*
 * Reply of the live_streaming call: the stream's link, whether it may play now, and which player
 * should show it.
 */
package com.elverel.ipl.live.service_response;

import com.google.gson.annotations.SerializedName;

public class ResLiveStreamModel extends ResGeneral {
    @SerializedName("video_link")
    public String videoLink;

    @SerializedName("is_can_play")
    public boolean isCanPlay;

    @SerializedName("player_type")
    public String playerType;
}

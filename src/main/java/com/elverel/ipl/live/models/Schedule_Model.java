/*
 * One fixture as parsed by Gson. Date, time and location stay plain strings with no parsing, and
 * the two sides are nested Team_Model objects.
 */
package com.elverel.ipl.live.models;

import com.google.gson.annotations.SerializedName;

public class Schedule_Model {

    @SerializedName("match_id")
    public int matchId;

    @SerializedName("match_date")
    public String matchDate;

    @SerializedName("match_time")
    public String matchTime;

    @SerializedName("match_title")
    public String matchTitle;

    @SerializedName("match_location")
    public String matchLocation;

    @SerializedName("team_1")
    public Team_Model team1;

    @SerializedName("team_2")
    public Team_Model team2;

    @SerializedName("match_message")
    public String matchMessage;
}

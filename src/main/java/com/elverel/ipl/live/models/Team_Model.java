/*
 * Gson shape of one side in a schedule entry, using the same keys as the first five
 * PointsTableModel fields.
 */
package com.elverel.ipl.live.models;

import com.google.gson.annotations.SerializedName;

public class Team_Model {
    @SerializedName("team_id")
    public int teamId;

    @SerializedName("team_color")
    public String teamColor;

    @SerializedName("team_name")
    public String teamName;

    @SerializedName("team_abr")
    public String teamAbr;

    @SerializedName("team_logo")
    public String teamLogo;
}

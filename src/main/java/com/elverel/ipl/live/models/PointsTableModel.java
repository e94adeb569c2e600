/*
 * One row of the points table as parsed by Gson. It pairs a team's identity fields with its match
 * counts, points and net run rate.
 */
package com.elverel.ipl.live.models;

import com.google.gson.annotations.SerializedName;

public class PointsTableModel {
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
    @SerializedName("matches_played")
    public int matchesPlayed;
    @SerializedName("matches_won")
    public int matchesWon;
    @SerializedName("matches_lost")
    public int matchesLost;
    @SerializedName("matches_tied")
    public int matchesTied;
    /**
     * Unlike the snake_case keys around it, this JSON key is camel-case and must match the
     * server's key exactly, or the count stays 0.
     */
    @SerializedName("matchesAbandond")
    public int matchesAbandond;
    @SerializedName("points_awarded")
    public int pointsAwarded;
    @SerializedName("net_run_rate")
    public float netRunRate;
}

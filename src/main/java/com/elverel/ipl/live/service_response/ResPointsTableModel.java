/*
 * Reply of the points_table call: the common code and message, plus the table's rows in the order
 * the reply gives them.
 */
package com.elverel.ipl.live.service_response;

import com.elverel.ipl.live.models.PointsTableModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPointsTableModel extends ResGeneral {
    @SerializedName("points_table_list")
    public List<PointsTableModel> pointsTableList;
}

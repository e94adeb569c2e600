/*
 * Binds a list of points table rows into a RecyclerView. Each row inflates points_table_row_item,
 * loads the team logo through Glide, tints the header with the team colour, and shows the match
 * counts, points and net run rate as text. The adapter reads the list it was given directly, so
 * the caller owns that list and must call a notify method after changing it.
 */
package com.elverel.ipl.live.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.models.PointsTableModel;

import java.util.List;

public class Points_Table_Adapter extends RecyclerView.Adapter<Points_Table_Adapter.ViewHolder> {

    private Activity context;
    /**
     * Kept by reference rather than copied, so both getItemCount and onBindViewHolder see the
     * caller's current contents.
     */
    private List<PointsTableModel> pointsTableList;

    public Points_Table_Adapter(Activity context, List<PointsTableModel> pointsTableList) {
        this.context = context;
        this.pointsTableList = pointsTableList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent's
        // layout params still apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.points_table_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PointsTableModel pointsTableModel = pointsTableList.get(position);
        Glide.with(context).load(pointsTableModel.teamLogo).into(holder.ivImage);
        // Color.parseColor needs a string such as #RRGGBB or a named colour; any other value
        // throws IllegalArgumentException during binding.
        holder.llHeader.setBackgroundColor(Color.parseColor(pointsTableModel.teamColor));
        // Each value goes through String.valueOf so setText receives text; an int passed directly
        // would be looked up as a string resource id.
        holder.tvMatches.setText(String.valueOf(pointsTableModel.matchesPlayed));
        holder.tvWon.setText(String.valueOf(pointsTableModel.matchesWon));
        holder.tvLost.setText(String.valueOf(pointsTableModel.matchesLost));
        holder.tvTied.setText(String.valueOf(pointsTableModel.matchesTied));
        holder.tvMatcheAbandond.setText(String.valueOf(pointsTableModel.matchesAbandond));
        holder.tvPoints.setText(String.valueOf(pointsTableModel.pointsAwarded));
        holder.tvNetRunRates.setText(String.valueOf(pointsTableModel.netRunRate));
    }

    @Override
    public int getItemCount() {
        return pointsTableList.size();
    }

    /**
     * Finds each child view once per inflated row so that binding only sets values. An id missing
     * from the layout leaves its field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvMatches, tvWon, tvLost, tvTied, tvMatcheAbandond, tvPoints, tvNetRunRates;
        private LinearLayout llHeader;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvMatches = itemView.findViewById(R.id.tvMatches);
            tvWon = itemView.findViewById(R.id.tvWon);
            tvLost = itemView.findViewById(R.id.tvLost);
            tvTied = itemView.findViewById(R.id.tvTied);
            tvMatcheAbandond = itemView.findViewById(R.id.tvMatcheAbandond);
            tvPoints = itemView.findViewById(R.id.tvPoints);
            tvNetRunRates = itemView.findViewById(R.id.tvNetRunRates);
            llHeader = itemView.findViewById(R.id.ll_header);
        }
    }
}

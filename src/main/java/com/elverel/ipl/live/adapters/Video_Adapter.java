/*
 * Shows video entries in category_row_item rows. Each row shows the title when it has one, loads a
 * thumbnail with Glide and reports taps to the listener by adapter position. Items whose
 * playerType is neither exo nor web_view get a thumbnail URL built from the video id found in
 * videoLink; all other items use their own videoThumbnail.
 */
package com.elverel.ipl.live.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.models.Video_Model;
import com.elverel.ipl.live.utils.AppUtils;
import com.elverel.ipl.live.utils.GeneralInterface;

import java.util.List;

public class Video_Adapter extends RecyclerView.Adapter<Video_Adapter.ViewHolder> {

    private Activity context;
    private GeneralInterface.onItemClickListener listener;
    private List<Video_Model> videoList;

    public Video_Adapter(Activity context, List<Video_Model> videoList, GeneralInterface.onItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.videoList = videoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.category_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Video_Model videoItem = videoList.get(position);
        // The VISIBLE branch is needed because a recycled holder may have been set to GONE for an
        // earlier item. GONE also means an empty title takes no space.
        if (!AppUtils.isEmpty(videoItem.videoTitle)) {
            holder.tvVideoTitle.setVisibility(View.VISIBLE);
            holder.tvVideoTitle.setText(videoItem.videoTitle);
        } else {
            holder.tvVideoTitle.setVisibility(View.GONE);
        }
        String url;
        // playerType must not be null here. For example, a playerType of youtube gives
        // i3.ytimg.com/vi/<id>/mqdefault.jpg, while EXO matches regardless of case and uses
        // videoThumbnail.
        if (!videoItem.playerType.equalsIgnoreCase("exo") && !videoItem.playerType.equalsIgnoreCase("web_view")) {
            url = "http://i3.ytimg.com/vi/" + AppUtils.getVideoId(videoItem.videoLink) + "/mqdefault.jpg";
        } else {
            url = videoItem.videoThumbnail;
        }
        // The launcher icon shows while the image loads and also when loading fails. centerCrop
        // fills the view.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).centerCrop())
                .into(holder.ivVideo);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct after items move. It can be NO_POSITION (-1) while the row is
                // being removed.
                if (listener != null)
                    listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideo;
        private final TextView tvVideoTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivVideo = itemView.findViewById(R.id.iv_video);
            tvVideoTitle = itemView.findViewById(R.id.tv_video_title);
        }
    }
}

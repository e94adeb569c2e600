/*
 * Carries a video link, its player type, a message and two flags between Android components as a
 * Parcelable.
 */
package com.elverel.ipl.live.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoLinkModel implements Parcelable {
    /**
     * Both flags default to true, so an instance made with the no-arg constructor counts as
     * playable and live until a flag is changed.
     */
    public boolean isCanPlay = true;

    public String videoLink;

    public boolean isLive = true;

    public String message = "";

    public String playerType;

    public VideoLinkModel() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every field after the change.
     */
    protected VideoLinkModel(Parcel in) {
        isCanPlay = in.readByte() != 0;
        videoLink = in.readString();
        isLive = in.readByte() != 0;
        message = in.readString();
        playerType = in.readString();
    }

    public static final Creator<VideoLinkModel> CREATOR = new Creator<VideoLinkModel>() {
        @Override
        public VideoLinkModel createFromParcel(Parcel in) {
            return new VideoLinkModel(in);
        }

        @Override
        public VideoLinkModel[] newArray(int size) {
            return new VideoLinkModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isCanPlay ? 1 : 0));
        dest.writeString(videoLink);
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeString(message);
        dest.writeString(playerType);
    }
}

/*
 * Gson model of three counters read from JSON, also Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order. A three-argument constructor builds an instance
 * directly without JSON.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 盲盒抽卡次数
 */
public class PelnoVelCnt implements Parcelable {

    // 剩余次数
    @SerializedName("leftTimes")
    public int leftTimes;

    // 开气泡
    @SerializedName("showBubble")
    public boolean showBubble;

    /**
     * 开气泡弹框提示次数
     */
    @SerializedName("bubbleTimes")
    public int bubbleTimes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is leftTimes, then showBubble as one byte, then bubbleTimes. For 3, false, 2
        // the Parcel receives int 3, byte 0, int 2, and the constructor below must read the same
        // sequence.
        dest.writeInt(this.leftTimes);
        dest.writeByte(this.showBubble ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bubbleTimes);
    }

    public PelnoVelCnt() {
    }

    public PelnoVelCnt(int leftTimes, boolean showBubble, int bubbleTimes) {
        this.leftTimes = leftTimes;
        this.showBubble = showBubble;
        this.bubbleTimes = bubbleTimes;
    }

    public PelnoVelCnt(Parcel in) {
        this.leftTimes = in.readInt();
        // Any nonzero byte reads back as true.
        this.showBubble = in.readByte() != 0;
        this.bubbleTimes = in.readInt();
    }

    public static final Parcelable.Creator<PelnoVelCnt> CREATOR = new Parcelable.Creator<PelnoVelCnt>() {
        @Override
        public PelnoVelCnt createFromParcel(Parcel source) {
            return new PelnoVelCnt(source);
        }

        @Override
        public PelnoVelCnt[] newArray(int size) {
            return new PelnoVelCnt[size];
        }
    };
}

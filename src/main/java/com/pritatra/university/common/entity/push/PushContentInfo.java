/*
 * Value object with two strings, an open type and a sources string, that Android can pass between
 * components as a Parcel. writeToParcel and the Parcel constructor must keep the same order,
 * openType then sources, and CREATOR builds instances through that constructor.
 */
package com.pritatra.university.common.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushContentInfo implements Parcelable {
    public static final Parcelable.Creator<PushContentInfo> CREATOR = new Parcelable.Creator<PushContentInfo>() {
        public PushContentInfo createFromParcel(Parcel source) {
            return new PushContentInfo(source);
        }

        public PushContentInfo[] newArray(int size) {
            return new PushContentInfo[size];
        }
    };
    private String openType;
    private String sources;

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openType);
        dest.writeString(this.sources);
    }

    public PushContentInfo() {
    }

    protected PushContentInfo(Parcel in) {
        this.openType = in.readString();
        this.sources = in.readString();
    }
}

/*
 * Holds the four string fields of a version-check reply and lets them travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order: version, versionDesc, fileUrl, isMustUpdate. CREATOR is the hook through which
 * Android rebuilds instances from a Parcel.
 */
package com.pritatra.university.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest version of the app, as the version check replies.
 */
public class VersionInfo implements Parcelable
{
    /**
     * Android looks up this public static field by its name, CREATOR, when it unparcels a
     * VersionInfo.
     */
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>()
    {
        @Override
        public VersionInfo createFromParcel(Parcel source)
        {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size)
        {
            return new VersionInfo[size];
        }
    };

    private String version;
    private String versionDesc;
    private String fileUrl;
    // "1" when the update is compulsory.
    private String isMustUpdate;

    public VersionInfo()
    {
    }

    /**
     * The reads must follow writeToParcel's order exactly. Swapping two lines would silently put
     * one field's value into another.
     */
    protected VersionInfo(Parcel in)
    {
        this.version = in.readString();
        this.versionDesc = in.readString();
        this.fileUrl = in.readString();
        this.isMustUpdate = in.readString();
    }

    public String getVersion()
    {
        return version;
    }

    public String getVersionDesc()
    {
        return versionDesc;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public String getIsMustUpdate()
    {
        return isMustUpdate;
    }

    @Override
    public int describeContents()
    {
        // 0 means no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.version);
        dest.writeString(this.versionDesc);
        dest.writeString(this.fileUrl);
        dest.writeString(this.isMustUpdate);
    }
}

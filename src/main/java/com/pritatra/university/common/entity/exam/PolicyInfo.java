/*
 * A policy article that can be passed between Android components as a Parcelable. writeToParcel
 * writes the title, abstract, icon URL, date and link in that order, and the Parcel constructor
 * reads them back in the same order.
 */
package com.pritatra.university.common.entity.exam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A policy article.
 */
public class PolicyInfo implements Parcelable
{
    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PolicyInfo> CREATOR = new Parcelable.Creator<PolicyInfo>()
    {
        @Override
        public PolicyInfo createFromParcel(Parcel source)
        {
            return new PolicyInfo(source);
        }

        @Override
        public PolicyInfo[] newArray(int size)
        {
            return new PolicyInfo[size];
        }
    };

    private String newsTitle;
    private String newsAbstact;
    private String newsIconUrl;
    private long newsDate;
    private String newsUrl;

    public PolicyInfo()
    {
    }

    /**
     * The reads must follow writeToParcel exactly. The one long, newsDate, sits between the third
     * and fourth strings, so moving it on only one side misreads every later field.
     */
    protected PolicyInfo(Parcel in)
    {
        this.newsTitle = in.readString();
        this.newsAbstact = in.readString();
        this.newsIconUrl = in.readString();
        this.newsDate = in.readLong();
        this.newsUrl = in.readString();
    }

    public String getNewsTitle()
    {
        return newsTitle;
    }

    public String getNewsAbstact()
    {
        return newsAbstact;
    }

    public String getNewsIconUrl()
    {
        return newsIconUrl;
    }

    public long getNewsDate()
    {
        return newsDate;
    }

    public String getNewsUrl()
    {
        return newsUrl;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because only strings and a long are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.newsTitle);
        dest.writeString(this.newsAbstact);
        dest.writeString(this.newsIconUrl);
        dest.writeLong(this.newsDate);
        dest.writeString(this.newsUrl);
    }
}

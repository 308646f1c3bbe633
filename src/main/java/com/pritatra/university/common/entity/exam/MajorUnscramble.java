/*
 * Carries one article of the major unscramble list so it can be passed between Android components
 * as a Parcelable. writeToParcel writes the six fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is what the platform calls to rebuild
 * one instance or an array.
 */
package com.pritatra.university.common.entity.exam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A major explained by a university: an article of the major unscramble list.
 */
public class MajorUnscramble implements Parcelable
{
    /**
     * Parcel looks this field up by its name, so it has to stay public, static and called CREATOR.
     */
    public static final Parcelable.Creator<MajorUnscramble> CREATOR = new Parcelable.Creator<MajorUnscramble>()
    {
        @Override
        public MajorUnscramble createFromParcel(Parcel source)
        {
            return new MajorUnscramble(source);
        }

        @Override
        public MajorUnscramble[] newArray(int size)
        {
            return new MajorUnscramble[size];
        }
    };

    private String newsId;
    private String newsTitle;
    private String newsIconUrl;
    private long newsDate;
    private String newsUniversityId;
    private String newsUniversityName;

    public MajorUnscramble()
    {
    }

    /**
     * Each read must match writeToParcel in order and type. Swapping two string reads would
     * silently swap their values, and reading the long out of place would shift every later field.
     */
    protected MajorUnscramble(Parcel in)
    {
        this.newsId = in.readString();
        this.newsTitle = in.readString();
        this.newsIconUrl = in.readString();
        this.newsDate = in.readLong();
        this.newsUniversityId = in.readString();
        this.newsUniversityName = in.readString();
    }

    public String getNewsId()
    {
        return newsId;
    }

    public String getNewsTitle()
    {
        return newsTitle;
    }

    public String getNewsIconUrl()
    {
        return newsIconUrl;
    }

    public long getNewsDate()
    {
        return newsDate;
    }

    public String getNewsUniversityId()
    {
        return newsUniversityId;
    }

    public String getNewsUniversityName()
    {
        return newsUniversityName;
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
        dest.writeString(this.newsId);
        dest.writeString(this.newsTitle);
        dest.writeString(this.newsIconUrl);
        dest.writeLong(this.newsDate);
        dest.writeString(this.newsUniversityId);
        dest.writeString(this.newsUniversityName);
    }
}

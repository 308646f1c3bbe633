/*
 * A news module with an id and a name, passable between Android components as a Parcelable.
 * writeToParcel writes the id and then the name, and the Parcel constructor reads them back in
 * that order. The setters let a caller build an entry locally, such as the all-modules one.
 */
package com.pritatra.university.common.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news module (a tab of the news list). A null id stands for all modules.
 */
public class NewsModule implements Parcelable
{
    public static final Parcelable.Creator<NewsModule> CREATOR = new Parcelable.Creator<NewsModule>()
    {
        @Override
        public NewsModule createFromParcel(Parcel source)
        {
            return new NewsModule(source);
        }

        @Override
        public NewsModule[] newArray(int size)
        {
            return new NewsModule[size];
        }
    };

    private String id;
    private String name;

    public NewsModule()
    {
    }

    protected NewsModule(Parcel in)
    {
        // Both fields are strings, so reading them in the wrong order would not fail; it would
        // silently swap the id and the name.
        this.id = in.readString();
        this.name = in.readString();
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeString and readString both handle null, so an entry with a null id comes through
        // parcelling unchanged.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}

/*
 * Persisted news item that Android can also pass between components as a Parcel. writeToParcel and
 * the Parcel constructor must handle the same thirteen fields in the same order, and CREATOR
 * rebuilds items through that constructor. The favourite, up and down flags are kept as ints
 * holding 1 or 0 and are read through boolean getters.
 */
package com.pritatra.university.common.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.ArrayList;

public class News extends SugarRecord implements Parcelable {
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };
    /**
     * Unique column for Sugar ORM, so each stored news row has a distinct id.
     */
    @Unique
    private String newsId;
    private String newsName;
    private long newsDate;
    private String newsUrl;
    private String newsIconUrl;
    /**
     * May be null; it is written with writeStringList and rebuilt with createStringArrayList,
     * which carry a null list back as null.
     */
    private ArrayList<String> newsTags;
    private int upCount;
    private int downCount;
    private int favorite;   // 1:收藏，0:未收藏
    private int up;         // 1:顶，0:未顶
    private int down;       // 1:踩，0:未踩
    private String newsModuleName;
    private int likeCount;

    public void setUpCount(int upCount){
        this.upCount=upCount;
    }
    public void setDownCount(int downCount){
        this.downCount=downCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsName() {
        return newsName;
    }

    public long getNewsDate() {
        return newsDate;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getNewsIconUrl() {
        return newsIconUrl;
    }

    public ArrayList<String> getNewsTags() {
        return newsTags;
    }

    public int getUpCount() {
        return upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    /**
     * True only when the stored flag is exactly 1; any other value reads as false.
     */
    public boolean isFavorite() {
        return favorite == 1;
    }

    public boolean isUp() {
        return up == 1;
    }

    public boolean isDown() {
        return down == 1;
    }

    public String getNewsModuleName() {
        return newsModuleName;
    }

    public void setNewsModuleName(String newsModuleName) {
        this.newsModuleName = newsModuleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.newsId);
        dest.writeString(this.newsName);
        dest.writeLong(this.newsDate);
        dest.writeString(this.newsUrl);
        dest.writeString(this.newsIconUrl);
        dest.writeStringList(this.newsTags);
        dest.writeInt(this.upCount);
        dest.writeInt(this.downCount);
        // Each flag goes out as a byte that is 1 only when the int is exactly 1, so a stored 2
        // would be written as 0.
        dest.writeByte(favorite == 1 ? (byte) 1 : (byte) 0);
        dest.writeByte(up == 1 ? (byte) 1 : (byte) 0);
        dest.writeByte(down == 1 ? (byte) 1 : (byte) 0);
        dest.writeString(this.newsModuleName);
        dest.writeInt(this.likeCount);
    }

    public News() {
    }

    protected News(Parcel in) {
        this.newsId = in.readString();
        this.newsName = in.readString();
        this.newsDate = in.readLong();
        this.newsUrl = in.readString();
        this.newsIconUrl = in.readString();
        this.newsTags = in.createStringArrayList();
        this.upCount = in.readInt();
        this.downCount = in.readInt();
        // Any non-zero byte maps back to 1, so the flags come back as 1 or 0.
        this.favorite = in.readByte() != 0 ? 1 : 0;
        this.up = in.readByte() != 0 ? 1 : 0;
        this.down = in.readByte() != 0 ? 1 : 0;
        this.newsModuleName = in.readString();
        this.likeCount = in.readInt();
    }
}

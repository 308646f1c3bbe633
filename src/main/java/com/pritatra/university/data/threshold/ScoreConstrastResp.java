/*
 * Holds the result of a score-threshold comparison for up to three colleges (a graph URL, a
 * description and the colleges) and flattens it into an Android Parcel so it can travel in an
 * Intent or in saved state. writeToParcel and the Parcel constructor must agree on one order:
 * graph URL, description, then an id and name pair for the primary, second and third college. Only
 * each college's id and name cross the parcel. A missing second or third college is written as
 * empty strings and read back as null.
 */
package com.pritatra.university.data.threshold;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pritatra.university.common.entity.college.College;

public class ScoreConstrastResp implements Parcelable {
    private String graphUrl;
    private String desc;
    private College primary;
    private College second;
    private College third;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGraphUrl() {
        return graphUrl;
    }

    public void setGraphUrl(String graphUrl) {
        this.graphUrl = graphUrl;
    }

    public College getPrimary() {
        return primary;
    }

    public void setPrimary(College primary) {
        this.primary = primary;
    }

    public College getSecond() {
        return second;
    }

    public void setSecond(College second) {
        this.second = second;
    }

    public College getThird() {
        return third;
    }

    public void setThird(College third) {
        this.third = third;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.graphUrl);
        dest.writeString(this.desc);
        dest.writeString(this.primary.getCollegeId());
        dest.writeString(this.primary.getCollegeName());
        // An absent optional college becomes an empty id and name, so the reader still consumes
        // exactly two strings for each slot.
        dest.writeString(this.second != null ? this.second.getCollegeId() : "");
        dest.writeString(this.second != null ? this.second.getCollegeName() : "");
        dest.writeString(this.third != null ? this.third.getCollegeId() : "");
        dest.writeString(this.third != null ? this.third.getCollegeName() : "");
    }

    public ScoreConstrastResp() {
    }

    protected ScoreConstrastResp(Parcel in) {
        this.graphUrl = in.readString();
        this.desc = in.readString();

        // The primary is rebuilt on every read, even from empty strings, so getPrimary() is never
        // null after unparcelling.
        this.primary = new College();
        this.primary.setCollegeId(in.readString());
        this.primary.setCollegeName(in.readString());

        // A null or empty id means no college was written for this slot, so second stays null. For
        // example, id "" and name "" leave getSecond() returning null.
        String id = in.readString();
        String name = in.readString();
        if(!TextUtils.isEmpty(id)) {
            this.second = new College();
            this.second.setCollegeId(id);
            this.second.setCollegeName(name);
        }

        id = in.readString();
        name = in.readString();
        if(!TextUtils.isEmpty(id)) {
            this.third = new College();
            this.third.setCollegeId(id);
            this.third.setCollegeName(name);
        }
    }

    public static final Parcelable.Creator<ScoreConstrastResp> CREATOR = new Parcelable.Creator<ScoreConstrastResp>() {
        @Override
        public ScoreConstrastResp createFromParcel(Parcel source) {
            return new ScoreConstrastResp(source);
        }

        @Override
        public ScoreConstrastResp[] newArray(int size) {
            return new ScoreConstrastResp[size];
        }
    };
}

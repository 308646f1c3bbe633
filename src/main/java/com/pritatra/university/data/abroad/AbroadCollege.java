/*
 * Holds descriptive text for one overseas college (names, homepage, country, state, city, founding
 * year, rank, type, notable alumni, location advantages and employment) as plain strings with
 * getters and setters. It implements Parcelable so an instance can be put in an Intent extra or in
 * saved state and rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order.
 */
package com.pritatra.university.data.abroad;

import android.os.Parcel;
import android.os.Parcelable;

public class AbroadCollege implements Parcelable {
    /**
     * Every field is a string and any may be null; writeString and readString carry nulls through
     * a Parcel.
     */
    private String school_name;
    private String school_name_en;
    private String homepage;
    private String country;
    private String builder_year;
    private String states_en;
    private String city;
    /**
     * The detail screen shows this value after the prefix "NO", so it is kept as text rather than
     * a number.
     */
    private String traffic_rank;
    private String school_type;
    private String fame_alumnus;
    private String geog_superiority;
    private String employment_to;

    public String getBuilder_year() {
        return builder_year;
    }

    public void setBuilder_year(String builder_year) {
        this.builder_year = builder_year;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmployment_to() {
        return employment_to;
    }

    public void setEmployment_to(String employment_to) {
        this.employment_to = employment_to;
    }

    public String getFame_alumnus() {
        return fame_alumnus;
    }

    public void setFame_alumnus(String fame_alumnus) {
        this.fame_alumnus = fame_alumnus;
    }

    public String getGeog_superiority() {
        return geog_superiority;
    }

    public void setGeog_superiority(String geog_superiority) {
        this.geog_superiority = geog_superiority;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_name_en() {
        return school_name_en;
    }

    public void setSchool_name_en(String school_name_en) {
        this.school_name_en = school_name_en;
    }

    public String getSchool_type() {
        return school_type;
    }

    public void setSchool_type(String school_type) {
        this.school_type = school_type;
    }

    public String getStates_en() {
        return states_en;
    }

    public void setStates_en(String states_en) {
        this.states_en = states_en;
    }

    public String getTraffic_rank() {
        return traffic_rank;
    }

    public void setTraffic_rank(String traffic_rank) {
        this.traffic_rank = traffic_rank;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format; a field added here must be read at the same
        // position in the Parcel constructor, or every later field shifts.
        dest.writeString(this.school_name);
        dest.writeString(this.school_name_en);
        dest.writeString(this.homepage);
        dest.writeString(this.country);
        dest.writeString(this.builder_year);
        dest.writeString(this.states_en);
        dest.writeString(this.city);
        dest.writeString(this.traffic_rank);
        dest.writeString(this.school_type);
        dest.writeString(this.fame_alumnus);
        dest.writeString(this.geog_superiority);
        dest.writeString(this.employment_to);
    }

    public AbroadCollege() {
    }

    protected AbroadCollege(Parcel in) {
        // Reads in the same order writeToParcel wrote, e.g. the third string read is homepage
        // because homepage was written third.
        this.school_name = in.readString();
        this.school_name_en = in.readString();
        this.homepage = in.readString();
        this.country = in.readString();
        this.builder_year = in.readString();
        this.states_en = in.readString();
        this.city = in.readString();
        this.traffic_rank = in.readString();
        this.school_type = in.readString();
        this.fame_alumnus = in.readString();
        this.geog_superiority = in.readString();
        this.employment_to = in.readString();
    }

    /**
     * Parcelable requires this static field to rebuild instances; createFromParcel delegates to
     * the protected constructor, and newArray gives typed arrays of the requested size.
     */
    public static final Parcelable.Creator<AbroadCollege> CREATOR = new Parcelable
            .Creator<AbroadCollege>() {
        @Override
        public AbroadCollege createFromParcel(Parcel source) {
            return new AbroadCollege
                    (source);
        }

        @Override
        public AbroadCollege[] newArray(int size) {
            return new AbroadCollege[size];
        }
    };
}

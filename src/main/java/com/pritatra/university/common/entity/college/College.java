/*
 * A persisted college record holding its name, contact details, location and a list of its majors.
 * Level, college type, owner type and features are kept as ints and converted on access. Setters
 * store the constant's ordinal, and getters index the enum's values() array. The stored numbers
 * therefore depend on the order in which each enum is declared. collegeId is marked unique for the
 * Sugar ORM table.
 */
package com.pritatra.university.common.entity.college;

import com.pritatra.university.common.entity.major.CollegeMajor;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.ArrayList;

public class College extends SugarRecord
{
    @Unique
    private String collegeId;

    private String collegeName;
    private String logo;
    private CollegeLocation location;
    private String city;
    /**
     * level, collegeType and ownerType hold enum ordinals, so the default 0 reads back as
     * CollegeLevel.NO_SET, CollegeType.OTHER and OwnerType.RUN_BY_THE_STATE.
     */
    private int level;
    private int collegeType;
    private int ownerType;
    /**
     * Holds feature ordinals, so [1, 2] reads back as F_985 and F_211. It starts empty, but
     * setFeature may replace it with null.
     */
    private ArrayList<Integer> feature = new ArrayList<Integer>();
    private String collegeDes;
    private int majorCount;
    private String phone;
    private String place;
    private String site;
    /**
     * Starts as an empty list; setMajors replaces the reference with the list passed in.
     */
    private ArrayList<CollegeMajor> majors = new ArrayList<CollegeMajor>();

    public String getCollegeName()
    {
        return collegeName;
    }

    public String getCollegeId()
    {
        return collegeId;
    }

    public String getCity()
    {
        return city;
    }

    public CollegeLevel getLevel()
    {
        return CollegeLevel.values()[level];
    }

    public ArrayList<CollegeFeature> getFeature()
    {
        // Builds a new list on each call, so changing the result leaves the stored ordinals
        // untouched; a null feature list gives an empty result.
        ArrayList<CollegeFeature> tFeatures = new ArrayList<CollegeFeature>();
        if(feature != null)
        {
            for(int ordinary : feature)
            {
                // An ordinal outside 0..3 throws ArrayIndexOutOfBoundsException.
                tFeatures.add(CollegeFeature.values()[ordinary]);
            }
        }
        return tFeatures;
    }

    public String getCollegeDes()
    {
        return collegeDes;
    }

    public int getMajorCount()
    {
        return majorCount;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getPlace()
    {
        return place;
    }

    public String getSite()
    {
        return site;
    }

    public CollegeType getCollegeType()
    {
        return CollegeType.values()[collegeType];
    }

    public void setCollegeType(CollegeType collegeType)
    {
        // A null argument throws NullPointerException from ordinal(); the same holds for
        // setOwnerType and setLevel.
        this.collegeType = collegeType.ordinal();
    }

    public OwnerType getOwnerType()
    {
        return OwnerType.values()[ownerType];
    }

    public void setOwnerType(OwnerType ownerType)
    {
        this.ownerType = ownerType.ordinal();
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setCollegeDes(String collegeDes)
    {
        this.collegeDes = collegeDes;
    }

    public void setCollegeId(String collegeId)
    {
        this.collegeId = collegeId;
    }

    public void setCollegeName(String collegeName)
    {
        this.collegeName = collegeName;
    }

    public void setFeature(ArrayList<Integer> feature)
    {
        this.feature = feature;
    }

    public void setLevel(CollegeLevel level)
    {
        this.level = level.ordinal();
    }

    public void setMajorCount(int majorCount)
    {
        this.majorCount = majorCount;
    }

    public void setMajors(ArrayList<CollegeMajor> majors)
    {
        this.majors = majors;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }

    public void setSite(String site)
    {
        this.site = site;
    }

    public CollegeLocation getLocation()
    {
        return location;
    }

    public void setLocation(CollegeLocation location)
    {
        this.location = location;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }
}

package com.pritatra.university.common.entity.major;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * A major. update() writes it by its majorId (a favourite updates the major it holds). Two majors
 * are equal when their majorIds are: selections are kept by hashCode(), and a Wish.WishMajor
 * made from an id and name must match the Major the server sends.
 */
public class Major extends SugarRecord
{
    @Unique
    private String majorId;
    private String majorName;
    private MajorCategory category;
    private int collegeCount;
    private String courses;
    private String target;

    public Major()
    {
    }

    public String getMajorId()
    {
        return majorId;
    }

    public void setMajorId(String majorId)
    {
        this.majorId = majorId;
    }

    public String getMajorName()
    {
        return majorName;
    }

    public void setMajorName(String majorName)
    {
        this.majorName = majorName;
    }

    public MajorCategory getCategory()
    {
        return category;
    }

    public int getCollegeCount()
    {
        return collegeCount;
    }

    public String getCourses()
    {
        return courses;
    }

    public String getTarget()
    {
        return target;
    }

    @Override
    public int hashCode()
    {
        return majorId == null ? 0 : majorId.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Major))
        {
            return false;
        }
        String otherId = ((Major) o).majorId;
        return majorId == null ? otherId == null : majorId.equals(otherId);
    }
}

/*
 * A named category holding a list of assessment majors, with getters and setters for the id, the
 * name and the list.
 */
package com.pritatra.university.common.entity.major;

import java.util.List;

public class AssessmentMajorCategory
{
    private String id;
    private String name;
    private List<AssessmentMajorInfo> majorList;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public List<AssessmentMajorInfo> getMajorList()
    {
        return majorList;
    }

    public void setMajorList(List<AssessmentMajorInfo> majorList)
    {
        this.majorList = majorList;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Counts the entries in majorList and gives 0 when the list was never set; a three-item list
     * gives 3.
     */
    public int getSubmajorCount()
    {
        return majorList == null ? 0 : majorList.size();
    }
}

package com.pritatra.university.data.university;

/**
 * A university of the major unscramble list. A null id stands for all universities.
 */
public class University
{
    private String universityId;
    private String universityName;

    public University()
    {
    }

    public String getUniversityId()
    {
        return universityId;
    }

    public void setUniversityId(String universityId)
    {
        this.universityId = universityId;
    }

    public String getUniversityName()
    {
        return universityName;
    }

    public void setUniversityName(String universityName)
    {
        this.universityName = universityName;
    }
}

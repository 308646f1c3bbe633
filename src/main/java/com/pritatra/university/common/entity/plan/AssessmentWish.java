package com.pritatra.university.common.entity.plan;

/**
 * A wish (college and major) given as a parameter of an assessment.
 */
public class AssessmentWish
{
    private String collegeName;
    private String majorName;
    private String field;

    public AssessmentWish()
    {
    }

    public String getCollegeName()
    {
        return collegeName;
    }

    public String getMajorName()
    {
        return majorName;
    }

    public String getField()
    {
        return field;
    }
}

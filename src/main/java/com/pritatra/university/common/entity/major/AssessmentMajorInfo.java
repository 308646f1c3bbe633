package com.pritatra.university.common.entity.major;

/**
 * A major a college opens, as listed for an assessment wish; field is its direction, if any.
 */
public class AssessmentMajorInfo
{
    private String majorId;
    private String majorName;
    private String field;

    public AssessmentMajorInfo()
    {
    }

    public String getMajorId()
    {
        return majorId;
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

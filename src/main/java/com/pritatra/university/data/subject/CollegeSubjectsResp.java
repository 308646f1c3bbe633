package com.pritatra.university.data.subject;

import java.util.List;

/**
 * A college's majors with the subjects each requires.
 */
public class CollegeSubjectsResp
{
    private String collegeId;
    private List<SubjectMajor> majors;

    public CollegeSubjectsResp()
    {
    }

    public String getCollegeId()
    {
        return collegeId;
    }

    public List<SubjectMajor> getMajors()
    {
        return majors;
    }
}

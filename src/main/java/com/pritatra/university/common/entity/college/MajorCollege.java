package com.pritatra.university.common.entity.college;

import java.util.List;

/**
 * A college that opens a given major, with its batch, field, scores and subject requirements.
 */
public class MajorCollege
{
    private String collegeId;
    private String collegeName;
    // City code, looked up in the local City table.
    private String city;
    private int batch;
    private String field;
    private List<ScoreInfo> scores;
    private List<SubjectInfo> subjects;

    public MajorCollege()
    {
    }

    public String getCollegeId()
    {
        return collegeId;
    }

    public String getCollegeName()
    {
        return collegeName;
    }

    public String getCity()
    {
        return city;
    }

    public int getBatch()
    {
        return batch;
    }

    public String getField()
    {
        return field;
    }

    public List<ScoreInfo> getScores()
    {
        return scores;
    }

    public List<SubjectInfo> getSubjects()
    {
        return subjects;
    }
}

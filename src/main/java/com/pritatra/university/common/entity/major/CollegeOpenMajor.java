/*
 * A major a college opens, as read from a reply: its id and name, its batch and field, and lists
 * of ScoreInfo and SubjectInfo. It has no setters, and the list getters return the held lists
 * themselves, not copies.
 */
package com.pritatra.university.common.entity.major;

import com.pritatra.university.common.entity.college.ScoreInfo;
import com.pritatra.university.common.entity.college.SubjectInfo;

import java.util.List;

/**
 * A major a college opens, with its batch, field, scores and subject requirements; the
 * mirror of MajorCollege.
 */
public class CollegeOpenMajor
{
    private String majorId;
    private String majorName;
    private int batch;
    private String field;
    private List<ScoreInfo> scores;
    /**
     * SubjectInfo extends MajorSubject and adds nothing, so each entry gives only a subject name.
     */
    private List<SubjectInfo> subjects;

    public CollegeOpenMajor()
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

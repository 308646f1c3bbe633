package com.pritatra.university.common.entity.major;

/**
 * A subject a major requires.
 */
public class MajorSubject
{
    private String subjectName;

    public MajorSubject()
    {
    }

    public String getSubjectName()
    {
        return subjectName;
    }
}

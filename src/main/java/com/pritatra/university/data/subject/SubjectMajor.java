package com.pritatra.university.data.subject;

import com.pritatra.university.common.entity.major.AssessmentMajorInfo;
import com.pritatra.university.common.entity.major.MajorSubject;

import java.util.List;

/**
 * A major of a college (id, name, field) with the subjects it requires.
 */
public class SubjectMajor extends AssessmentMajorInfo
{
    private List<MajorSubject> subjects;

    public SubjectMajor()
    {
    }

    public List<MajorSubject> getSubjects()
    {
        return subjects;
    }
}

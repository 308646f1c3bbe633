package com.pritatra.university.common.entity.college;

import com.pritatra.university.common.entity.major.MajorSubject;

/**
 * A subject required by a college's major; the same shape as MajorSubject.
 */
public class SubjectInfo extends MajorSubject
{
}

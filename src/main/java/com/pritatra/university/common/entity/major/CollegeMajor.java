/*
 * A Major as offered at one college. It adds a score threshold, years of study, a recruitment
 * count, a subject list and string tags.
 */
package com.pritatra.university.common.entity.major;

import java.util.ArrayList;
import java.util.List;

public class CollegeMajor extends Major
{
    private int threshold;
    private int eductionalSystme;
    private List<MajorSubject> subjects;
    private int recruitCount;
    private ArrayList<String> tags;

    public int getThreshold()
    {
        return threshold;
    }

    /**
     * The getter and setter spell the name differently from the field eductionalSystme, but both
     * read and write that same field.
     */
    public int getEducationlSystme()
    {
        return eductionalSystme;
    }

    public int getRecruitCount()
    {
        return recruitCount;
    }

    public ArrayList<String> getTags()
    {
        return tags;
    }

    public void setEducationlSystme(int educationlSystme)
    {
        this.eductionalSystme = educationlSystme;
    }

    public void setRecruitCount(int recruitCount)
    {
        this.recruitCount = recruitCount;
    }

    /**
     * The setters store the list reference passed in; tags and subjects stay null until they are
     * set.
     */
    public void setTags(ArrayList<String> tags)
    {
        this.tags = tags;
    }

    public void setThreshold(int threshold)
    {
        this.threshold = threshold;
    }

    public List<MajorSubject> getSubjects()
    {
        return subjects;
    }

    public void setSubjects(List<MajorSubject> subjects)
    {
        this.subjects = subjects;
    }
}

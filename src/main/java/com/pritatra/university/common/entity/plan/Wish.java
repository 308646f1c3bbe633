package com.pritatra.university.common.entity.plan;

import com.pritatra.university.common.entity.major.Major;

import java.util.ArrayList;

/**
 * A wish of a plan: a college, with the majors wished for there. The assessment is the server's
 * level number, read through AssessmentLevel.ofLevel.
 */
public class Wish
{
    private String collegeId;
    private String collegeName;
    private int assessment;
    private ArrayList<WishMajor> majors;

    public Wish()
    {
    }

    public String getCollegeId()
    {
        return collegeId;
    }

    public void setCollegeId(String collegeId)
    {
        this.collegeId = collegeId;
    }

    public String getCollegeName()
    {
        return collegeName;
    }

    public void setCollegeName(String collegeName)
    {
        this.collegeName = collegeName;
    }

    public AssessmentLevel getAssessment()
    {
        return AssessmentLevel.ofLevel(assessment);
    }

    public ArrayList<WishMajor> getMajors()
    {
        return majors;
    }

    public void setMajors(ArrayList<WishMajor> majors)
    {
        this.majors = majors;
    }

    /**
     * A major of a wish, with its own assessment level.
     */
    public static class WishMajor extends Major
    {
        private int assessment;

        public WishMajor()
        {
        }

        public AssessmentLevel getAssessment()
        {
            return AssessmentLevel.ofLevel(assessment);
        }
    }
}

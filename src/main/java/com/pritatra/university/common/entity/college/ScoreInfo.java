/*
 * A plain mutable holder of admission figures for one entry: the required score, course type,
 * score difference, years of study and recruitment count. Each figure has a getter and setter that
 * read and write the field directly.
 */
package com.pritatra.university.common.entity.college;

public class ScoreInfo
{
    private int admittedScore;//录取所需分数
    /**
     * courseType and diffScore are raw ints, with no enum conversion or range check applied here.
     */
    private int courseType;
    private int diffScore;
    private int eductionalSystme;//教学年限
    private int recruitCount;//招生人数

    public int getAdmittedScore()
    {
        return admittedScore;
    }

    public void setAdmittedScore(int admittedScore)
    {
        this.admittedScore = admittedScore;
    }

    public int getCourseType()
    {
        return courseType;
    }

    public void setCourseType(int courseType)
    {
        this.courseType = courseType;
    }

    public int getDiffScore()
    {
        return diffScore;
    }

    public void setDiffScore(int diffScore)
    {
        this.diffScore = diffScore;
    }

    public int getEductionalSystme()
    {
        return eductionalSystme;
    }

    public void setEductionalSystme(int eductionalSystme)
    {
        this.eductionalSystme = eductionalSystme;
    }

    public int getRecruitCount()
    {
        return recruitCount;
    }

    public void setRecruitCount(int recruitCount)
    {
        this.recruitCount = recruitCount;
    }


}

package com.pritatra.university.common.entity.exam;

import java.util.List;

/**
 * The user's exam result: score, rank and subject codes.
 */
public class ExamInfo
{
    private float score;
    private int rank;
    private List<Integer> subjects;

    public ExamInfo()
    {
    }

    public float getScore()
    {
        return score;
    }

    public int getRank()
    {
        return rank;
    }

    public List<Integer> getSubjects()
    {
        return subjects;
    }
}

package com.pritatra.university.tzy.mtest;

import java.util.List;

/**
 * A question of the major test with its answers.
 */
public class QuestionBean
{
    private String question;
    private List<String> answers;

    public QuestionBean()
    {
    }

    public String getQuestion()
    {
        return question;
    }

    public List<String> getAnswers()
    {
        return answers;
    }
}

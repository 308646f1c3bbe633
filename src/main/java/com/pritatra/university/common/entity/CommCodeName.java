package com.pritatra.university.common.entity;

/**
 * A code with its name, as the server sends the majors and cities of a plan's parameters.
 */
public class CommCodeName
{
    private String code;
    private String name;

    public CommCodeName()
    {
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }
}

/*
 * A major's id and name, with a setter for each, so a caller can build one as well as read one.
 */
package com.pritatra.university.common.entity.exam;

public class MajorInfo
{
    private String id;
    private String name;

    public MajorInfo()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}

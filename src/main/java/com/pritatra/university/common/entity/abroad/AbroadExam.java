/*
 * Holds an exam's name and id, and returns the name as the label that the Selectable parent asks
 * for.
 */
package com.pritatra.university.common.entity.abroad;

import com.pritatra.university.common.entity.Selectable;

public class AbroadExam extends Selectable
{
    private String name;
    private String id;

    @Override
    public String getLabel()
    {
        return getName();
    }

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }
}

/*
 * Base type whose getLabel returns an empty string unless a subclass overrides it.
 */
package com.pritatra.university.common.entity;

public class Selectable
{
    public String getLabel()
    {
        return "";
    }
}

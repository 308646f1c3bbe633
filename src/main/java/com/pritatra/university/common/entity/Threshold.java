/*
 * Sugar ORM record that pairs an integer threshold with a year, with plain getters and setters and
 * no logic beyond the inherited persistence.
 */
package com.pritatra.university.common.entity;

import com.orm.SugarRecord;

public class Threshold extends SugarRecord
{
    private int threshold;
    private int year;

    public int getThreshold()
    {
        return threshold;
    }

    public int getYear()
    {
        return year;
    }

    public void setThreshold(int threshold)
    {
        this.threshold = threshold;
    }

    public void setYear(int year)
    {
        this.year = year;
    }
}

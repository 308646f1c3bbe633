/*
 * Holds a college's yearly thresholds as read from a reply; there is no setter, and the getter
 * returns the held list itself.
 */
package com.pritatra.university.common.entity.college;

import com.pritatra.university.common.entity.Threshold;

import java.util.ArrayList;

/**
 * A college's admission thresholds by year.
 */
public class CollegeThreshold
{
    private ArrayList<Threshold> thresholds;

    public CollegeThreshold()
    {
    }

    public ArrayList<Threshold> getThresholds()
    {
        return thresholds;
    }
}

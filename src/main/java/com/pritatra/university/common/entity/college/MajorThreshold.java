/*
 * A serializable record of a college major's yearly score thresholds, keyed by college id and
 * major id.
 */
package com.pritatra.university.common.entity.college;

import java.io.Serializable;
import java.util.ArrayList;

public class MajorThreshold implements Serializable
{
    private String collegeId;
    private String majorId;
    private ArrayList<Threshold> thresholds;

    public ArrayList<Threshold> getThresholds()
    {
        return thresholds;
    }

    public String getMajorId()
    {
        return majorId;
    }

    public String getCollegeId()
    {
        return collegeId;
    }

    /**
     * A non-static inner class, so each Threshold belongs to an enclosing MajorThreshold. min, max
     * and average are kept as strings, while year is an int.
     */
    public class Threshold implements Serializable
    {
        public String min;
        public String max;
        public String average;
        public int year;
    }
}

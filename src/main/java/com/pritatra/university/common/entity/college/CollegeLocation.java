package com.pritatra.university.common.entity.college;

/**
 * Where a college is: its address and map coordinates.
 */
public class CollegeLocation
{
    private String address;
    private double lng;
    private double lat;

    public CollegeLocation()
    {
    }

    public String getAddress()
    {
        return address;
    }

    public double getLng()
    {
        return lng;
    }

    public double getLat()
    {
        return lat;
    }
}

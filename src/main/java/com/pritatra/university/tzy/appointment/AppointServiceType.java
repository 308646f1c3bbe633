package com.pritatra.university.tzy.appointment;

/**
 * A kind of appointment service offered.
 */
public class AppointServiceType
{
    private String name;
    // URL of the page that describes the service.
    private String content;
    private String typeRemarks;
    private int price;
    private int type;

    public AppointServiceType()
    {
    }

    public String getName()
    {
        return name;
    }

    public String getContent()
    {
        return content;
    }

    public String getTypeRemarks()
    {
        return typeRemarks;
    }

    public int getPrice()
    {
        return price;
    }

    public int getType()
    {
        return type;
    }
}

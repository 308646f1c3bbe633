/*
 * Holds one appointment for the appointment list. It has only getters, so calling code reads the
 * values but cannot change them.
 */
package com.pritatra.university.common.entity.appointment;

import java.util.List;

/**
 * An appointment as the appointment list shows it.
 */
public class AppointInfo
{
    private String name;
    private String mobile;
    private long createTime;
    private String cityName;
    private String score;
    private String appointmentTypeName;
    private String remarks;
    /**
     * A reference field that stays null unless it is set, so check it before iterating.
     */
    private List<String> courseType;
    // An AppointmentStatus ordinal.
    private int status;
    // In fen.
    private int price;
    private String orderId;
    // 1 for a face-to-face appointment.
    private int isFace;

    public AppointInfo()
    {
    }

    public String getName()
    {
        return name;
    }

    public String getMobile()
    {
        return mobile;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getScore()
    {
        return score;
    }

    public String getAppointmentTypeName()
    {
        return appointmentTypeName;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public List<String> getCourseType()
    {
        return courseType;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * In fen, so divide by 100 for yuan: 1990 is shown as 19.90.
     */
    public int getPrice()
    {
        return price;
    }

    public String getOrderId()
    {
        return orderId;
    }

    /**
     * Compare with 1; any other value, including the default 0, means the appointment is not
     * face-to-face.
     */
    public int getIsFace()
    {
        return isFace;
    }
}

package com.pritatra.university.data.abroad;

import java.util.List;

/**
 * The whole reply of the abroad assessment (it is not unwrapped from "result").
 */
public class AbroadCollegeResp
{
    private int code;
    private String msg;
    private List<AbroadCollege> data;

    public AbroadCollegeResp()
    {
    }

    public int getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public List<AbroadCollege> getData()
    {
        return data;
    }
}

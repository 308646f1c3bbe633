package com.pritatra.university.common.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * An area by its code and name; province holds the code of the province a city belongs to. The
 * rows are seeded from the asset provinces.json, and update() writes a city by its code.
 */
public class City extends SugarRecord
{
    @Unique
    protected String code;
    protected String name;
    protected String province;

    public City()
    {
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }
}

package com.pritatra.university.common.entity;

public enum DegreeType
{
    BACHELOR,//本科

    TECHNICAL,//专科

    HIGH_SCHOOL//中专
}

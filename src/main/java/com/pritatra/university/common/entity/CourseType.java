package com.pritatra.university.common.entity;

public enum CourseType
{
    SCIENCE,//理科

    LIBERAL,//文科

}

package com.pritatra.university.common.entity.college;

/**
 * NO_SET at 0 matches an unset level in College, so append new levels at the end.
 */
public enum CollegeLevel
{
    NO_SET,
    BACHELOR,//本科
    TECHNICAL,//专科
    HIGH_SCHOOL;//高中
}

/*
 * College feature flags, indexed by the ordinals that College stores in its feature list.
 */
package com.pritatra.university.common.entity.college;

public enum CollegeFeature
{
    NO_SET,
    F_985, //985大学
    F_211, //211大学
    F_MINISTRY_EDU
}

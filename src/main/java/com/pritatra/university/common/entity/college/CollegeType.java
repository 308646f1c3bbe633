/*
 * College types, stored in College as ordinals, so OTHER is 0 and COMPOSITE is 1.
 */
package com.pritatra.university.common.entity.college;

public enum CollegeType
{
    OTHER,
    COMPOSITE;
}

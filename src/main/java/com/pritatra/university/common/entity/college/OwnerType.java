/*
 * Kinds of college ownership, stored in College as ordinals in this order.
 */
package com.pritatra.university.common.entity.college;

public enum OwnerType
{
    RUN_BY_THE_STATE,
    RUN_BY_THE_LOCAL_PEOPLE,
    RUN_BY_THE_JOINT_CAPITAL
}

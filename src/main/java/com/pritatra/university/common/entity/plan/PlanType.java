package com.pritatra.university.common.entity.plan;

/**
 * UNKNOWN has ordinal 0; reordering the constants shifts every later ordinal.
 */
public enum PlanType {
    UNKNOWN,
    WISH_PALN, // 志愿方案
    ASSESSMENT, // 志愿评估
    ABROAD_PLAN // 留学项目
}

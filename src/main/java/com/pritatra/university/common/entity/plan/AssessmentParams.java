package com.pritatra.university.common.entity.plan;

/**
 * The parameters an assessment was made with; the same shape as WishplanParams.
 */
public class AssessmentParams extends WishplanParams
{
}

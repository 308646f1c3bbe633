/*
 * Plan subtype that adds no fields or behaviour of its own.
 */
package com.pritatra.university.common.entity.plan;

public class AboadPlan extends Plan {
}

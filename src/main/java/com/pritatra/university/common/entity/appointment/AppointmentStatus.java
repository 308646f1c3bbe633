/*
 * Appointment statuses; their declaration order fixes the int values that Appointment stores.
 */
package com.pritatra.university.common.entity.appointment;

public enum AppointmentStatus
{
	TO_VERIFY,
	TO_ACCEPT,
	ACCEPTED,
	CLOSED,
	TO_PAY,
	CANCEL,
	REFUND
}

/*
 * Online or offline appointment kinds, stored by Appointment as the constant's ordinal.
 */
package com.pritatra.university.common.entity.appointment;

public enum AppointmentType {
	ONLINE,
	OFFLINE
}

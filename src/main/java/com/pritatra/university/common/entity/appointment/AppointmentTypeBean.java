/*
 * Pairs an appointment type with its description text; the fields are package-private and have no
 * accessors.
 */
package com.pritatra.university.common.entity.appointment;

public class AppointmentTypeBean{
	AppointmentType appointmentType;
	String appointmentDesc;
}

/*
 * A persisted appointment record. Its type and status are stored as ints and turned back into
 * AppointmentType and AppointmentStatus by indexing each enum's values() array. appointmentId is
 * marked unique for the Sugar ORM table.
 */
package com.pritatra.university.common.entity.appointment;

import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class Appointment extends SugarRecord{
	/**
	 * Stored as an ordinal, so 0 reads back as ONLINE and 1 as OFFLINE; any other value makes
	 * getAppointmentType throw ArrayIndexOutOfBoundsException.
	 */
	private int appointmentType;

	@Unique
	private String appointmentId;
	private long createTime;
	private String scheduleTime;
	private int status;
	private String content;
	private JsonObject param;
	private String orderId;
	private int price;
	private String statusDesc;
	private String appointmentDesc;

	public AppointmentType getAppointmentType()
	{
		return AppointmentType.values()[appointmentType];
	}

	public String getAppointmentId()
	{
		return appointmentId;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public String getScheduleTime()
	{
		return scheduleTime;
	}

	public AppointmentStatus getStatus()
	{
		// 0 maps to TO_VERIFY and 6 to REFUND; reordering the enum changes what the stored values
		// mean.
		return AppointmentStatus.values()[status];
	}

	public String getContent()
	{
		return content;
	}

	public JsonObject getParam()
	{
		return param;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public int getPrice()
	{
		return price;
	}

	public String getStatusDesc()
	{
		return statusDesc;
	}
}

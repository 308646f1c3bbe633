/*
 * Stored schedule entry with an id, start and end times, a count and an optional linked college.
 */
package com.pritatra.university.common.entity.schedule;

import com.pritatra.university.common.entity.college.College;
import com.orm.SugarRecord;

public class Schedule extends SugarRecord{
    private College college;
    private String scheduleId;
    private long startTime;
    private long endTime;
    private int count;

    public College getCollege() {
        return college;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    @Override
    public long save() {
        if (college != null) {
            college.save();
        }
        return super.save();
    }
}

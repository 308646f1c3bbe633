/*
 * Stored question and answer tied to a province, a year, a user and a college, persisted through
 * Sugar ORM.
 */
package com.pritatra.university.common.entity.schedule;

import com.pritatra.university.common.entity.college.College;
import com.pritatra.university.common.entity.user.User;
import com.orm.SugarRecord;

public class ScheduleQuestion extends SugarRecord{
    private String questionId;
    private String province;
    private int year;
    private String q;
    private String a;
    private User user;
    private College college;

    public String getQuestionId() {
        return questionId;
    }

    public String getQ() {
        return q;
    }

    public String getA() {
        return a;
    }

    public User getUser() {
        return user;
    }

    public College getCollege() {
        return college;
    }

    @Override
    public long save() {
        user.update();
        college.update();
        return super.save();
    }
}

/*
 * Stored question with its answer, a time and an optional linked college, all persisted through
 * Sugar ORM.
 */
package com.pritatra.university.common.entity.schedule;

import com.pritatra.university.common.entity.college.College;
import com.orm.SugarRecord;

public class MyQuestion extends SugarRecord{
    private String questionId;
    private String q;
    private String a;
    private long time;

    private College college;

    public long getTime() {
        return time;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQ() {
        return q;
    }

    public String getA() {
        return a;
    }

    public College getCollege() {
        return college;
    }

    @Override
    public long save() {
        if (college != null) {
            college.save();
        }
        return super.save();
    }
}

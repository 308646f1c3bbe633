/*
 * Plain holder for one int field, whose getter and setter store and return it without any checks.
 */
package com.pritatra.university.common.entity.exam;

public class AwayExam {
    /**
     * 距离高考天数
     */
    private int awayExamDay;

    public int getAwayExamDay() {
        return awayExamDay;
    }

    public void setAwayExamDay(int awayExamDay) {
        this.awayExamDay = awayExamDay;
    }
}

/*
 * Four-step assessment scale, each constant tied to an int level from 1 down to -2, with a lookup
 * from that int back to the constant.
 */
package com.pritatra.university.common.entity.plan;

public enum  AssessmentLevel {
    EAGER(1),
    POSITIVE(0),
    NEUTRAL(-1),
    NEGATIVE(-2),
    ;

    private int level;

    AssessmentLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns null for any level other than 1, 0, -1 or -2; for example ofLevel(-1) gives NEUTRAL
     * and ofLevel(2) gives null.
     */
    public static AssessmentLevel ofLevel(int level) {
        AssessmentLevel assessmentLevel = null;
        switch (level) {
            case 1:
                assessmentLevel = EAGER;
                break;
            case 0:
                assessmentLevel = POSITIVE;
                break;
            case -1:
                assessmentLevel = NEUTRAL;
                break;
            case -2:
                assessmentLevel = NEGATIVE;
                break;
        }
        return assessmentLevel;
    }


}

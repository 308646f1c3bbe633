/*
 * Stored test result row, persisted through Sugar ORM, with read-only getters for its id, creation
 * time, code and answer.
 */
package com.pritatra.university.common.entity.mtest;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class MajorTestResult extends SugarRecord{
    /**
     * Unique column, so rows are keyed by this id.
     */
    @Unique
    private String mtestId;
    private long createTime;
    private String code;
    private String answer;

    public String getMtestId() {
        return mtestId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCode() {
        return code;
    }

    public String getAnswer() {
        return answer;
    }
}

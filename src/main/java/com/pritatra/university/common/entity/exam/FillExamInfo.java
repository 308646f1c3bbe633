/*
 * Plain holder for one boolean flag that starts false, is read through isIsFill and is written
 * through setIsFill.
 */
package com.pritatra.university.common.entity.exam;

public class FillExamInfo {
    /**
     * 是否填写信息
     */
    private boolean isFill;

    public boolean isIsFill() {
        return isFill;
    }

    public void setIsFill(boolean isFill) {
        this.isFill = isFill;
    }
}

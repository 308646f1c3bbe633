/*
 * Base record for the plan subclasses, extending AccountBinder: a unique plan id, creation time,
 * price and description texts, place, score, plan type and order id. Payment status is kept as an
 * int and exposed both raw and as a boolean.
 */
package com.pritatra.university.common.entity.plan;

import com.pritatra.university.common.entity.AccountBinder;
import com.orm.dsl.Unique;

public class Plan extends AccountBinder{
    /**
     * Unique column, so two stored plans cannot share a planId.
     */
    @Unique
    protected String planId;
    protected long createTime;
    /**
     * 1 means paid and anything else unpaid; setPayed only ever writes 1 or 0.
     */
    protected int payed;
    protected String price;
    protected String priceDes;
    protected String planDes;
    protected long place;
    protected int score;
    protected PlanType planType;
    protected String orderId;


    public String getPrice() {
        return price;
    }

    public String getPriceDes() {
        return priceDes;
    }

    public String getPlanDes() {
        return planDes;
    }

    public long getPlace() {
        return place;
    }

    public int getScore() {
        return score;
    }

    /**
     * Returns the raw int, whereas isPayed is true only for exactly 1.
     */
    public int getPayed() {
        return payed;
    }

    public String getPlanId() {
        return this.planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isPayed() {
        return payed == 1;
    }

    public void setPayed(boolean payed) {
        this.payed = payed ? 1 : 0;
    }

    public PlanType getPlanType() {
        return planType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlanType(PlanType planType) {
        this.planType = planType;
    }
}

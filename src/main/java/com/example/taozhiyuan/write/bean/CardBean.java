/*
 * Extends BackBean with a CardItem payload, which CardActivity reads to get the pay-card check
 * flag.
 */
package com.example.taozhiyuan.write.bean;

import com.ab.base.BackBean;

public class CardBean extends BackBean {
    private CardItem data;

    public CardItem getData() {
        return data;
    }

    public void setData(CardItem data) {
        this.data = data;
    }
}

package com.example.taozhiyuan.write.bean;

/**
 * Result of a pay-card check: 1 paid, -1 invalid card, -2 expired card, anything else an error.
 */
public class CardItem {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}

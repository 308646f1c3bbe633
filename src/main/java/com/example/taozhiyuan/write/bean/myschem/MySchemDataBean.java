/*
 * Groups SchoolBean entries into four separate lists named di, bao, ping and chong, each with its
 * own getter and setter. Unlike several sibling beans it does not implement Serializable.
 */
package com.example.taozhiyuan.write.bean.myschem;

import java.util.ArrayList;

public class MySchemDataBean {
    /**
     * Any of the four lists may be null when unset, so callers must check before iterating.
     */
    private ArrayList<SchoolBean> di;
    private ArrayList<SchoolBean> bao;
    private ArrayList<SchoolBean> ping;
    private ArrayList<SchoolBean> chong;

    public ArrayList<SchoolBean> getDi() {
        return di;
    }

    public void setDi(ArrayList<SchoolBean> di) {
        this.di = di;
    }

    public ArrayList<SchoolBean> getBao() {
        return bao;
    }

    public void setBao(ArrayList<SchoolBean> bao) {
        this.bao = bao;
    }

    public ArrayList<SchoolBean> getPing() {
        return ping;
    }

    public void setPing(ArrayList<SchoolBean> ping) {
        this.ping = ping;
    }

    public ArrayList<SchoolBean> getChong() {
        return chong;
    }

    public void setChong(ArrayList<SchoolBean> chong) {
        this.chong = chong;
    }
}

/*
 * Serializable holder for two lists: DirCity entries under provincialcity and DirProvince entries
 * under province. Each getter and setter passes the list reference through unchanged.
 */
package com.example.taozhiyuan.write.bean.directly;

import java.io.Serializable;
import java.util.ArrayList;

public class DirDataBean implements Serializable {
    ArrayList<DirCity> provincialcity;//直辖市
    ArrayList<DirProvince> province;

    public ArrayList<DirCity> getProvincialcity() {
        return provincialcity;
    }

    public void setProvincialcity(ArrayList<DirCity> provincialcity) {
        this.provincialcity = provincialcity;
    }

    public ArrayList<DirProvince> getProvince() {
        return province;
    }

    public void setProvince(ArrayList<DirProvince> province) {
        this.province = province;
    }
}

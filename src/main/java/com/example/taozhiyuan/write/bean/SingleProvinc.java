/*
 * Holds a list of SingleProvin entries under province; the getter and setter return and store the
 * list as given, without copying.
 */
package com.example.taozhiyuan.write.bean;

import java.util.ArrayList;

public class SingleProvinc {
    private ArrayList<SingleProvin> province;

    public ArrayList<SingleProvin> getProvince() {
        return province;
    }

    public void setProvince(ArrayList<SingleProvin> province) {
        this.province = province;
    }
}

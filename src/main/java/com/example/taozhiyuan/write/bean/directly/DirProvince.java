/*
 * Serializable record for one province: a name, an int marker for select-all and its list of
 * DirCity entries.
 */
package com.example.taozhiyuan.write.bean.directly;

import java.io.Serializable;
import java.util.ArrayList;

public class DirProvince implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -8921702305287576391L;
    private String provinces;//省份名字
    /**
     * Kept as an int rather than a boolean; the values it takes are set by whoever fills the bean.
     */
    private int quanxuan;//是否全选
    private ArrayList<DirCity> citys;//城市们

    public int getQuanxuan() {
        return quanxuan;
    }

    public void setQuanxuan(int quanxuan) {
        this.quanxuan = quanxuan;
    }

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public ArrayList<DirCity> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<DirCity> citys) {
        this.citys = citys;
    }
}

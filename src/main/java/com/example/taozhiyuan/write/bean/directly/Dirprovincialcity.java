package com.example.taozhiyuan.write.bean.directly;

import com.example.taozhiyuan.write.bean.Municipality;

/**
 * A checkable area row; the same row as Municipality (name and check).
 */
public class Dirprovincialcity extends Municipality {

    public Dirprovincialcity(String pro, Boolean check) {
        super(pro, check);
    }
}

package com.example.taozhiyuan.write.bean;

import com.example.taozhiyuan.read.bean.ZFItem;

/**
 * The order a 方案定制 request creates: the same order as ZFItem, which PayActivity reads.
 */
public class ProjectCusto extends ZFItem {
    private static final long serialVersionUID = 1L;
}

package com.example.taozhiyuan.write.bean.myschem;

import com.example.taozhiyuan.read.bean.Fractionalline;

/**
 * A school's cut-off line of one year in a plan; the same row as Fractionalline.
 */
public class FractionallineBean extends Fractionalline {
    private static final long serialVersionUID = 1L;
}

package com.pritatra.university.common.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px, rounded: 12 dp is 24 px at density 2.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

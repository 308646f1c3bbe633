// Stand-in for the com.ab base framework's ShowUtil (no registry serves it): shows a toast.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class ShowUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for the support library's android.support.v7.widget.AppCompatPopupWindow, which every served appcompat-v7
// declares package-private: a public PopupWindow with the constructor the code calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class AppCompatPopupWindow extends PopupWindow {
    public AppCompatPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

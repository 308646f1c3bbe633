package com.pritatra.university.tzy;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

/** Small UI steps shared by the tests of the tzy jobs. */
public final class TzyJobsUi {
    private TzyJobsUi() {
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row a list shows at a position, as its adapter builds it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}

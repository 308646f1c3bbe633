package com.pritatra.university.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.util.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests of the data part: the screen is touched, and the steps they share (reaching a page of the
 * data tab, tapping, picking a row in a dropdown, reading a list).
 */
public abstract class DataJobsBase extends AppTest {

    /** A user touches the screen: lists do not keep a selected row that drags them to their end. */
    @Before
    public void touchScreen() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** MainActivity of the signed-in user, its data tab chosen and the page at the given index shown. */
    public static <T extends Fragment> T openDataPage(int index, Class<T> type) {
        // the dropdowns of the college tab list the provinces the app stores at start-up
        idleUntil(() -> SugarRecord.count(Province.class) > 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_data).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent) instanceof DataTabFragment);
        DataTabFragment tab = (DataTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent);
        idleUntil(() -> tab.getView() != null);
        RadioGroup indicator = tab.getView().findViewById(R.id.rg_indicator);
        indicator.getChildAt(index).performClick();
        idleUntil(() -> page(tab, type) != null && page(tab, type).getView() != null);
        return page(tab, type);
    }

    private static <T extends Fragment> T page(DataTabFragment tab, Class<T> type) {
        return find(tab.getChildFragmentManager(), type);
    }

    /** The fragment of that type the manager holds, or null. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * xUtils drops a click bound by @Event that comes within 300 ms (wall clock) of the one before, as a guard
     * against double taps: a tap waits that long first, as a user's next tap would.
     */
    /** Taps a view as a user does. */
    public static void tap(View view) {
        AppTest.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at the position in the list of the dropdown shown last. */
    public static void pickInDropdown(int listId, int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content.findViewById(listId);
        tapRow(list, position);
    }

    /** Taps the row at the position of a list. */
    public static void tapRow(AdapterView<?> list, int position) {
        waitOutClickGuard();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of a view in each data row of a list (footer rows left out). */
    public static List<String> column(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        int rows = list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
        for (int i = 0; i < rows; i++) {
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The number of data rows of a list. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    /** Scrolls the list to its last row, as a user pulling it up does. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index of a province in the stored province list, which the area dropdowns show in its order. */
    public static int provinceIndex(String code) {
        List<Province> provinces = DataHelper.rqtProvinceList();
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getCode().equals(code)) {
                return i;
            }
        }
        throw new AssertionError("no province " + code);
    }

    /** The drawable resource an image button shows. */
    public static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    public static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises the majors page of the data tab, opened as page 1 by openDataPage: the expandable
 * catalogue, the search overlay and the favorite toggle on rows. The helpers find rows by their
 * tvItemName text, so positions follow the list as it is expanded at that moment. favorited
 * searches the stub server's store for a type-2 favorite with the major's id, so a toggle is
 * confirmed on the server first and on the row after.
 */
package com.pritatra.university.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.data.major.MajorDetailActivity;

import java.util.Arrays;
import java.util.List;

import kale.ui.view.RadioImageView;

import org.junit.Test;

import stub.server.Store;
import stub.server.StubServer;

/** The majors page of the data tab: the catalogue tree, search and favorites. */
public class MajorDataJobsTest extends DataJobsBase {

    /**
     * indexOf runs on the current rows, so it reflects every group that has been expanded so far.
     */
    private static void tapName(ListView list, String name) {
        tapRow(list, column(list, R.id.tvItemName).indexOf(name));
    }

    /** The favorite toggle of the row with that name, as the list binds it now. */
    private static RadioImageView favorOf(ListView list, String name) {
        // The row is bound again from the adapter, so its checked state shows the adapter's data
        // at call time and not a view built earlier.
        int position = column(list, R.id.tvItemName).indexOf(name);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.rivItemFavor);
    }

    private static boolean favorited(AccountUser user, String majorId) {
        for (Store.Favorite f : StubServer.store().favoritesOf(user.getUserId())) {
            // In these tests type 2 marks a major favorite; CollegeDetailJobsTest shows that a
            // college is stored with type 1.
            if (f.favorType == 2 && f.entityId.equals(majorId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void catalogueExpandsToAMajorThatIsFavoritedAndOpened() {
        AccountUser user = signIn();
        MajorDataTabFragment page = openDataPage(1, MajorDataTabFragment.class);
        ListView list = page.getView().findViewById(R.id.lv_major_list);
        // The 15 rows are the top-level disciplines before any is expanded.
        idleUntil(() -> list.getAdapter().getCount() == 15);
        List<String> disciplines = column(list, R.id.tvItemName);
        assertEquals("经济学", disciplines.get(0));
        int engineering = disciplines.indexOf("工学");
        // 工学 shows 6 children; expanding it below adds those 6 rows, taking the count from 15 to
        // 21.
        assertEquals("6", column(list, R.id.tvChildCount).get(engineering));

        tapName(list, "工学");
        assertEquals(21, list.getAdapter().getCount());
        // Expanding 计算机类 inside 工学 places its majors directly after it.
        tapName(list, "计算机类");
        List<String> rows = column(list, R.id.tvItemName);
        assertEquals(Arrays.asList("计算机类", "计算机科学与技术", "软件工程"),
                rows.subList(rows.indexOf("计算机类"), rows.indexOf("计算机类") + 3));

        assertFalse(favorOf(list, "软件工程").isChecked());
        tap(favorOf(list, "软件工程"));
        // The server store is checked first and the rebound row second; the second tap then
        // removes the favorite, checked in the same two steps.
        idleUntil(() -> favorited(user, "080902"));
        idleUntil(() -> favorOf(list, "软件工程").isChecked());
        tap(favorOf(list, "软件工程"));
        idleUntil(() -> !favorited(user, "080902"));
        idleUntil(() -> !favorOf(list, "软件工程").isChecked());

        tapName(list, "工学"); // folds the discipline again
        // Folding 工学 also hides the rows of 计算机类 expanded inside it, bringing the count back to
        // 15.
        assertEquals(15, list.getAdapter().getCount());
        tapName(list, "工学");
        // 计算机科学与技术 is tapped without reopening 计算机类, so the inner group stays expanded across the
        // fold.
        tapName(list, "计算机科学与技术");
        MajorDetailActivity detail = follow(page.getActivity(), MajorDetailActivity.class);
        idleUntil(() -> detail.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);
        assertEquals("计算机科学与技术", text(detail, R.id.tv_major_name));
    }

    @Test
    public void searchMajorsFavoriteAResultAndOpenIt() {
        AccountUser user = signIn();
        MajorDataTabFragment page = openDataPage(1, MajorDataTabFragment.class);
        View root = page.getView();
        ListView results = root.findViewById(R.id.lv_search_list);
        // The results list is hidden until the search bar is tapped and is hidden again by cancel
        // at the end.
        assertEquals(View.GONE, results.getVisibility());

        tap(root.findViewById(R.id.ll_search_top));
        assertEquals(View.VISIBLE, results.getVisibility());
        ((EditText) root.findViewById(R.id.et_search_box)).setText("软件");
        // Advances 500 ms after typing, past any delay the page leaves before searching, then
        // waits for the two matches.
        idleFor(500);
        idleUntil(() -> results.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("软件工程", "软件技术"), column(results, R.id.tvItemName));

        tap(favorOf(results, "软件技术"));
        idleUntil(() -> favorited(user, "610205"));
        idleUntil(() -> favorOf(results, "软件技术").isChecked());

        // Row 1 is 软件技术 by the order asserted above; its detail opens with the favorite icon
        // already active, matching the favorite just stored.
        tapRow(results, 1);
        MajorDetailActivity detail = follow(page.getActivity(), MajorDetailActivity.class);
        idleUntil(() -> detail.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);
        assertEquals("软件技术", text(detail, R.id.tv_major_name));
        assertEquals(R.drawable.top_collect_active, icon(detail.findViewById(R.id.iv_favorite)));

        tap(root.findViewById(R.id.tv_search_cancel));
        assertEquals(View.GONE, results.getVisibility());
    }
}

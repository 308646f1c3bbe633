package com.pritatra.university.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;

import org.junit.Test;

/** System notices, read and unread. */
public class NoticeQuestionJobsTest extends AppTest {

    /** A tap on a view bound by xUtils' @Event, which drops a click within 300 ms (wall clock) of the last. */

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void noticesFromTheServerShowUnreadOnlyUntilSeen() {
        signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_profile).performClick();
        idleUntil(() -> main.findViewById(R.id.Option_Notice) != null);
        main.findViewById(R.id.Option_Notice).performClick();
        NoticeActivity notices = follow(main, NoticeActivity.class);
        ListView list = notices.findViewById(R.id.lv_notice);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View welcome = row(list, 0);
        assertTrue(((TextView) welcome.findViewById(R.id.tv_msg)).getText().toString().startsWith("欢迎注册！"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_msg_reddot).getVisibility());

        // Listed once, the notice is read: opened again it has no red dot.
        main.findViewById(R.id.Option_Notice).performClick();
        NoticeActivity again = follow(main, NoticeActivity.class);
        ListView list2 = again.findViewById(R.id.lv_notice);
        idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
        assertEquals(View.GONE, row(list2, 0).findViewById(R.id.iv_msg_reddot).getVisibility());
    }
}

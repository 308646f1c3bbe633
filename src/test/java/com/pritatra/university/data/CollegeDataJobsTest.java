package com.pritatra.university.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.Province;

import org.junit.Test;

public class CollegeDataJobsTest extends AppTest {

    @Test
    public void browseColleges() {
        signIn();
        MainActivity main = start(MainActivity.class);
        idleUntil(() -> SugarRecord.count(Province.class) > 0);
        main.findViewById(R.id.tab_data).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent) instanceof DataTabFragment);
        DataTabFragment tab = (DataTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent);
        idleUntil(() -> tab.getChildFragmentManager().getFragments().size() > 0);
        CollegeDataTabFragment colleges = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof CollegeDataTabFragment) colleges = (CollegeDataTabFragment) f;
        }
        View root = colleges.getView();
        ListView list = root.findViewById(R.id.lv_colleges);
        idleUntil(() -> list.getAdapter().getCount() > 1);
        System.out.println("count " + list.getAdapter().getCount());
    }
}

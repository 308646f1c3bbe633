package com.pritatra.university.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.pritatra.university.AppTest;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.h5.NewsDetailH5Activity;

import org.junit.Test;

import stub.server.StubServer;

public class NewsJobsTest extends AppTest {

    @Test
    public void newsTabShowsModulesAndPagedLists() {
        AccountUser user = signIn();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_news).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent) instanceof NewsMainFragment);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent);
        ViewPager pager = tab.getView().findViewById(R.id.vp_news);
        idleUntil(() -> pager.getChildCount() > 0);
        ListView list = pager.getChildAt(0).findViewById(R.id.lv_news);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        shadowOf(list).performItemClick(0);
        NewsDetailH5Activity detail = follow(main, NewsDetailH5Activity.class);
        TextView up = detail.findViewById(R.id.tv_Like_Count);
        idleUntil(() -> up.getText().length() > 0);
        System.out.println("url " + shadowOf((WebView) detail.findViewById(R.id.WebView_H5)).getLastLoadedUrl());
        System.out.println("up " + up.getText());
        detail.findViewById(R.id.img_Like).performClick();
        System.out.println("up " + up.getText());
        idleFor(500);
        idleUntil(() -> true);
        TextView fav = detail.findViewById(R.id.tv_Collect_Count);
        System.out.println("fav " + fav.getText());
        detail.findViewById(R.id.img_Collect).performClick();
        idleUntil(() -> StubServer.store().favoritesOf(user.getUserId()).size() == 1);
        idleFor(500);
        System.out.println("fav " + fav.getText() + " rows " + com.orm.SugarRecord.listAll(com.pritatra.university.common.entity.favor.Favorite.class).size()
            + " checked " + ((kale.ui.view.RadioImageView) detail.findViewById(R.id.img_Collect)).isChecked());
        for (com.pritatra.university.common.entity.favor.Favorite f : com.orm.SugarRecord.listAll(com.pritatra.university.common.entity.favor.Favorite.class)) System.out.println(" f " + f.getFavorId() + " " + f.getEntityId());
        detail.findViewById(R.id.img_Collect).performClick();
        idleUntil(() -> StubServer.store().favoritesOf(user.getUserId()).size() == 0);
        System.out.println("fav " + fav.getText());
    }
}

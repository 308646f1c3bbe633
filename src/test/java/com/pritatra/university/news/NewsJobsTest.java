/*
 * Drives the news tab and the news detail page against the stub server. openNewsTab taps the news
 * tab and waits until the module RecyclerView has laid out one row per adapter item. newsList
 * finds a pager page's fragment by its pager tag and waits for its first news rows. openNewestNews
 * chains these after signIn and clicks the top row to open NewsDetailH5Activity. Votes and
 * favorites are checked both on screen and in StubServer's store, and a rebuilt detail activity
 * must show what the store kept. The share test follows the share fragment's send button to the
 * chooser intent.
 */
package com.pritatra.university.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.AppTest;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.favor.FavorType;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.share.ShareFragment;
import com.pritatra.university.h5.NewsDetailH5Activity;
import com.pritatra.university.profile.favor.FavorHelper;

import java.util.ArrayList;
import java.util.List;

import kale.ui.view.RadioImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.StubServer;

/** The news tab and reading a news item: votes, favorites (listed in my favorites) and sharing. */
public class NewsJobsTest extends AppTest {
    /**
     * Main activity opened by openNewestNews, kept so a test can return to it after the detail
     * started; only that method sets it.
     */
    private MainActivity mMain;

    /** A tap on a view bound by xUtils' @Event, which drops a click within 300 ms (wall clock) of the last. */

    /** Opens the news tab and returns its fragment once the module tabs are shown. */
    private static Fragment openNewsTab(MainActivity main) {
        main.findViewById(R.id.tab_news).performClick();
        // The tab content fragment is swapped in after the click, so the fragment type is awaited
        // before its views are read.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent) instanceof NewsMainFragment);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent);
        RecyclerView modules = tab.getView().findViewById(R.id.recycle_news_module);
        // Child count equal to item count means every module row is laid out, so the getChildAt
        // positions used later exist; an adapter must be set first.
        idleUntil(() -> modules.getAdapter() != null && modules.getChildCount() == modules.getAdapter().getItemCount());
        return tab;
    }

    /** The list of the news page at that position, once it has shown its first rows. */
    private static ListView newsList(Fragment tab, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 3 finds the fourth page. A page the pager has not created yet is not found.
        Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_news + ":" + position);
        ListView list = page.getView().findViewById(R.id.lv_news);
        idleUntil(() -> !rows(list).isEmpty());
        return list;
    }

    private static List<News> rows(ListView list) {
        List<News> out = new ArrayList<>();
        // The adapter is re-checked on each pass; items that are not News are skipped, so the
        // result holds only news entries in adapter order.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof News) {
                out.add((News) list.getAdapter().getItem(i));
            }
        }
        return out;
    }

    /** Signs in and opens the newest news item from the news tab, with its counts shown. */
    private NewsDetailH5Activity openNewestNews() {
        signIn();
        MainActivity main = start(MainActivity.class);
        mMain = main;
        ListView list = newsList(openNewsTab(main), 0);
        // Row 0 of the "all" page is taken as the newest item.
        shadowOf(list).performItemClick(0);
        NewsDetailH5Activity detail = follow(main, NewsDetailH5Activity.class);
        TextView up = detail.findViewById(R.id.tv_Like_Count);
        // The like count stays empty until the detail's counts arrive, so callers start from
        // loaded counts.
        idleUntil(() -> up.getText().length() > 0);
        return detail;
    }

    private static String newsIdOf(NewsDetailH5Activity detail) {
        // The opened item is read back from the "news_info" extra that the list put in the intent.
        return ((News) detail.getIntent().getParcelableExtra("news_info")).getNewsId();
    }

    private static String text(NewsDetailH5Activity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void newsTabShowsTheModulesAndAPagedListForEach() {
        signIn();
        MainActivity main = start(MainActivity.class);
        Fragment tab = openNewsTab(main);

        RecyclerView modules = tab.getView().findViewById(R.id.recycle_news_module);
        // One "all" entry plus four modules. Child 3 is therefore the third module, matching pager
        // item 3 after its click.
        assertEquals(1 + 4, modules.getAdapter().getItemCount());
        TextView all = modules.getChildAt(0).findViewById(R.id.RadioTextView_Category);
        TextView third = modules.getChildAt(3).findViewById(R.id.RadioTextView_Category);
        assertEquals("全部", all.getText().toString());
        assertEquals("院校资讯", third.getText().toString());

        // "全部" pages through every module's news: 12 items, 10 a page.
        ListView allList = newsList(tab, 0);
        // Waits for the second page: 10 rows and then 2 make 12.
        idleUntil(() -> rows(allList).size() == 12);
        List<String> expected = new ArrayList<>();
        // expected keeps the all-list order, so the module page must show the same items in the
        // same order, not merely the same set.
        for (News n : rows(allList)) {
            if ("院校资讯".equals(n.getNewsModuleName())) {
                expected.add(n.getNewsName());
            }
        }

        third.performClick();
        ViewPager pager = tab.getView().findViewById(R.id.vp_news);
        // Clicking a module entry moves the pager to the same index.
        assertEquals(3, pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        for (News n : rows(newsList(tab, 3))) {
            shown.add(n.getNewsName());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void readingANewsItemLoadsItsPageAndAnUpVoteCounts() {
        NewsDetailH5Activity detail = openNewestNews();
        String newsId = newsIdOf(detail);
        WebView web = detail.findViewById(R.id.WebView_H5);
        // The page URL is the fixed news path plus the id, the same link the share test expects in
        // the shared text.
        assertEquals("http://www.university-app.example/v2_1/mobile/330000/news/" + newsId, shadowOf(web).getLastLoadedUrl());
        // votesOf gives the up count at index 0 and the down count at index 1.
        int up = StubServer.store().votesOf(newsId)[0];
        assertEquals(String.valueOf(up), text(detail, R.id.tv_Like_Count));

        detail.findViewById(R.id.img_Like).performClick();
        // These are read with no idle after the click. The screen therefore counts the vote and
        // disables both buttons before the server replies. The server's count follows later.
        assertEquals(String.valueOf(up + 1), text(detail, R.id.tv_Like_Count));
        assertFalse(detail.findViewById(R.id.img_Like).isEnabled());
        assertFalse(detail.findViewById(R.id.img_UnLike).isEnabled());
        idleUntil(() -> StubServer.store().votesOf(newsId)[0] == up + 1);

        // Opened again, the page shows the vote the server keeps; no second vote can be cast.
        NewsDetailH5Activity again = Robolectric.buildActivity(NewsDetailH5Activity.class, detail.getIntent()).setup().get();
        RadioImageView like = again.findViewById(R.id.img_Like);
        // The checked like button reflects the stored vote; the count stays at up+1.
        idleUntil(() -> like.isChecked());
        assertEquals(String.valueOf(up + 1), text(again, R.id.tv_Like_Count));
        assertFalse(like.isEnabled());
        assertFalse(again.findViewById(R.id.img_UnLike).isEnabled());
    }

    @Test
    public void aVoteTheServerRefusesLetsTheUserVoteAgain() {
        NewsDetailH5Activity detail = openNewestNews();
        // The same user votes on the news in a second window before voting in the first.
        NewsDetailH5Activity other = Robolectric.buildActivity(NewsDetailH5Activity.class, detail.getIntent()).setup().get();
        // The second window must have loaded its counts before its vote is cast.
        idleUntil(() -> ((TextView) other.findViewById(R.id.tv_Like_Count)).getText().length() > 0);
        String newsId = newsIdOf(detail);
        // Taken before the other window votes; votes[1] is the down count that the refused vote
        // must leave unchanged.
        int[] votes = StubServer.store().votesOf(newsId);
        other.findViewById(R.id.img_Like).performClick();
        // Waiting on the store makes the first window's vote reach a server that already holds
        // this user's vote.
        idleUntil(() -> StubServer.store().votesOf(newsId)[0] == votes[0] + 1);

        detail.findViewById(R.id.img_UnLike).performClick();
        // Both buttons lock while the request runs and unlock when the refusal comes back.
        assertFalse(detail.findViewById(R.id.img_Like).isEnabled());
        idleUntil(() -> detail.findViewById(R.id.img_Like).isEnabled());
        assertTrue(detail.findViewById(R.id.img_UnLike).isEnabled());
        assertFalse(((RadioImageView) detail.findViewById(R.id.img_UnLike)).isChecked());
        // The refused down vote is undone on screen. Its count is back to votes[1] and its button
        // is unchecked, and the store's down count never moved.
        assertEquals(String.valueOf(votes[1]), text(detail, R.id.tv_UnLike_Count));
        assertEquals(votes[1], StubServer.store().votesOf(newsId)[1]);
    }

    @Test
    public void aFavoriteNewsItemIsListedInMyFavoritesAndCanBeRemoved() {
        NewsDetailH5Activity detail = openNewestNews();
        MainActivity main = mMain;
        AccountUser user = BaseApplication.getInstance().getAccountUser();
        String newsId = newsIdOf(detail);
        String count = text(detail, R.id.tv_Collect_Count);

        detail.findViewById(R.id.img_Collect).performClick();
        // The favorite count rises at once, e.g. "3" becomes "4"; the store is checked only after
        // FavorHelper reports the favorite.
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), text(detail, R.id.tv_Collect_Count));
        idleUntil(() -> FavorHelper.ifFavorited(newsId, FavorType.NEWS));
        assertEquals(newsId, StubServer.store().favoritesOf(user.getUserId()).get(0).entityId);

        // Profile tab, my favorites, news page: the item is listed and opens the news again.
        main.findViewById(R.id.tab_profile).performClick();
        // The profile fragment is created after the tab click, so its option is absent at first.
        idleUntil(() -> main.findViewById(R.id.Option_My_Favor) != null);
        main.findViewById(R.id.Option_My_Favor).performClick();
        FragmentHolderActivity favor = follow(main, FragmentHolderActivity.class);
        favor.findViewById(R.id.rb_favor_news).performClick();
        // The news radio button selects pager page 2, which matches the ":2" tag used below.
        assertEquals(2, ((ViewPager) favor.findViewById(R.id.vp_tabContainer)).getCurrentItem());
        Fragment myFavor = favor.getSupportFragmentManager().findFragmentById(R.id.fl_fragmentHolder);
        // A one-slot array lets the lambda store the fragment it finds, since captured locals must
        // be effectively final.
        Fragment[] page = new Fragment[1];
        idleUntil(() -> (page[0] = myFavor.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_tabContainer + ":2")) != null && page[0].getView() != null);
        ListView favorites = page[0].getView().findViewById(R.id.lv_news);
        idleUntil(() -> favorites.getAdapter().getCount() == 1);
        // The row view is built from the adapter directly, so the check does not depend on the
        // list's layout pass.
        TextView name = favorites.getAdapter().getView(0, null, favorites).findViewById(R.id.tv_News_Name);
        assertEquals(((News) detail.getIntent().getParcelableExtra("news_info")).getNewsName(), name.getText().toString());

        shadowOf(favorites).performItemClick(0);
        NewsDetailH5Activity reopened = follow(favor, NewsDetailH5Activity.class);
        RadioImageView collect = reopened.findViewById(R.id.img_Collect);
        // The reopened page must first show the item as favorited; the click then removes it.
        idleUntil(() -> collect.isChecked());
        collect.performClick();
        idleUntil(() -> StubServer.store().favoritesOf(user.getUserId()).isEmpty());
        idleUntil(() -> !FavorHelper.ifFavorited(newsId, FavorType.NEWS));
        // After removal the count returns to the value read before favoriting.
        assertEquals(count, text(reopened, R.id.tv_Collect_Count));
    }

    @Test
    public void shareHandsTheTitleAndLinkToTheChosenApp() {
        NewsDetailH5Activity detail = openNewestNews();
        News news = detail.getIntent().getParcelableExtra("news_info");
        tap(detail.findViewById(R.id.img_Share));
        idleUntil(() -> !detail.getSupportFragmentManager().getFragments().isEmpty());
        ShareFragment share = null;
        // Any attached fragment may be the share one, so the loop keeps the last ShareFragment it
        // finds.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) {
                share = (ShareFragment) f;
            }
        }
        assertEquals(news.getNewsName(), ((TextView) share.getView().findViewById(R.id.tv_shareTitle)).getText().toString());

        tap(share.getView().findViewById(R.id.btn_shareSend));
        // The send button starts a chooser, and its EXTRA_INTENT carries the ACTION_SEND intent
        // with the text.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the title, a newline, a fixed label and the same news URL that the page
        // loads.
        assertEquals(news.getNewsName() + "\n点击链接:http://www.university-app.example/v2_1/mobile/330000/news/"
                + news.getNewsId(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

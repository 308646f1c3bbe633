/*
 * Checks favorites end to end. My favorites lists a favorited college and major on two child
 * pages, and their rows open detail screens marked as favorite. Favorites held on the server come
 * back into the local Favorite table in two cases: signing in with the local table emptied, and
 * the application starting again with a user still stored. favorite() creates the favorites
 * through FavorHelper and waits for both replies; find, column, tapRow, text and icon come from
 * DataJobsBase.
 */
package com.pritatra.university.profile.favor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.frozy.autil.iml.OnFinishListener;
import com.orm.SugarRecord;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.FragmentHolderActivity;
import com.pritatra.university.MainActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.favor.CollegeFavorite;
import com.pritatra.university.common.entity.favor.Favorite;
import com.pritatra.university.common.entity.favor.MajorFavorite;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.data.DataJobsBase;
import com.pritatra.university.data.college.CollegeDetailActivity;
import com.pritatra.university.data.major.MajorDetailActivity;
import com.pritatra.university.sign.SignInActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Favorite colleges and majors: the pages of My favorites, and the favorite sync at sign-in and start. */
public class FavorJobsTest extends DataJobsBase {

    /** Favorites a college and a major the way their detail screens do. */
    private static void favorite(String collegeId, String majorId) {
        // A one-element array lets the anonymous listeners count replies; both requests are in
        // flight together, so waiting for a count of 2 covers either order.
        final int[] done = {0};
        FavorHelper.favorCollege(collegeId, new OnFinishListener<CollegeFavorite>() {
            @Override
            public void onResultOk(CollegeFavorite result) {
                done[0]++;
            }

            @Override
            public void onResultError(int code) {
                // Any error reply fails the test at once, with the server's code in the message.
                throw new AssertionError("favorite failed with " + code);
            }
        });
        FavorHelper.favorMajor(majorId, new OnFinishListener<MajorFavorite>() {
            @Override
            public void onResultOk(MajorFavorite result) {
                done[0]++;
            }

            @Override
            public void onResultError(int code) {
                throw new AssertionError("favorite failed with " + code);
            }
        });
        idleUntil(() -> done[0] == 2);
    }

    @Test
    public void myFavoritesListCollegesAndMajorsThatOpenTheirDetails() {
        signIn();
        favorite("10335", "080902");
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.tab_profile));
        idleUntil(() -> main.findViewById(R.id.Option_My_Favor) != null);
        tap(main.findViewById(R.id.Option_My_Favor));
        FragmentHolderActivity holder = follow(main, FragmentHolderActivity.class);
        // The favorites fragment is added after the activity starts, so the test waits for it
        // before looking up its child pages.
        idleUntil(() -> find(holder.getSupportFragmentManager(), MyFavorFragment.class) != null);
        MyFavorFragment favor = find(holder.getSupportFragmentManager(), MyFavorFragment.class);

        // The college page is a child fragment of MyFavorFragment and is the page shown first.
        idleUntil(() -> find(favor.getChildFragmentManager(), CollegeFavorFragment.class) != null);
        ListView colleges = find(favor.getChildFragmentManager(), CollegeFavorFragment.class).getView()
                .findViewById(R.id.lv_colleges);
        // One favorite college gives exactly one row, which shows that the list came from the
        // favorite just made.
        idleUntil(() -> colleges.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("浙江大学"), column(colleges, R.id.tv_university_name));
        tapRow(colleges, 0);
        CollegeDetailActivity college = follow(holder, CollegeDetailActivity.class);
        // The detail scroll view becomes visible once the college's data is in, so text and icon
        // are read after it.
        idleUntil(() -> college.findViewById(R.id.sv_college_detail).getVisibility() == View.VISIBLE);
        assertEquals("浙江大学", text(college, R.id.tv_college_name));
        // top_collect_active is the icon a college already favorited must show on its detail
        // screen.
        assertEquals(R.drawable.top_collect_active, icon(college.findViewById(R.id.iv_favorite)));

        RadioGroup indicator = favor.getView().findViewById(R.id.rg_indicator);
        // The second radio button switches MyFavorFragment to the majors page.
        tap(indicator.getChildAt(1));
        idleUntil(() -> find(favor.getChildFragmentManager(), MajorFavorFragment.class) != null);
        ListView majors = find(favor.getChildFragmentManager(), MajorFavorFragment.class).getView()
                .findViewById(R.id.lv_majors);
        idleUntil(() -> majors.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("软件工程"), column(majors, R.id.tv_majorName));
        tapRow(majors, 0);
        MajorDetailActivity major = follow(holder, MajorDetailActivity.class);
        idleUntil(() -> major.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);
        assertEquals("软件工程", text(major, R.id.tv_major_name));
        assertEquals(R.drawable.top_collect_active, icon(major.findViewById(R.id.iv_favorite)));
    }

    @Test
    public void favoritesOfTheAccountAreMarkedAfterSigningInOnAnotherPhone() {
        AccountUser user = signIn();
        favorite("10335", "080902");
        // another phone: nothing stored locally, nobody signed in
        BaseApplication.getInstance().signOut();
        // Local favorites are cleared as well, so any that appear after signing in must have come
        // from the server.
        SugarRecord.deleteAll(Favorite.class);

        SignInActivity signIn = start(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.et_mobile)).setText(user.getMobile());
        ((EditText) signIn.findViewById(R.id.et_password)).setText(PASSWORD);
        tap(signIn.findViewById(R.id.bt_signin));
        idleUntil(() -> signIn.isFinishing());
        // Two rows, the college and the major, mark that the sync after sign-in has finished.
        idleUntil(() -> SugarRecord.count(Favorite.class) == 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class)
                .putExtra("college_id", "10335");
        // The detail screens are built straight from an intent carrying the id, outside any
        // navigation, so their icon depends only on the synced favorites.
        CollegeDetailActivity college = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        assertEquals(R.drawable.top_collect_active, icon(college.findViewById(R.id.iv_favorite)));
        intent = new Intent(RuntimeEnvironment.getApplication(), MajorDetailActivity.class)
                .putExtra("major_id", "080902");
        MajorDetailActivity major = Robolectric.buildActivity(MajorDetailActivity.class, intent).setup().get();
        assertEquals(R.drawable.top_collect_active, icon(major.findViewById(R.id.iv_favorite)));
    }

    @Test
    public void theAppStartingWithAUserSignedInFetchesTheirFavorites() throws Exception {
        signIn();
        favorite("10335", "080902");
        // Deleting the local rows leaves these favorites only on the server.
        SugarRecord.deleteAll(Favorite.class);

        // the app's process starts again: nothing in memory, the user still signed in on the phone
        BaseApplication.getInstance().getRequestQueue().stop();
        // The in-memory user is cleared by reflection, so onCreate begins with no user in memory,
        // as a fresh process would, while the stored user stays.
        Field user = BaseApplication.class.getDeclaredField("mAccountUser");
        user.setAccessible(true);
        user.set(BaseApplication.getInstance(), null);
        // onCreate runs again on the same application; favorites reaching the local table show
        // that the start-up fetch ran for the stored user.
        BaseApplication.getInstance().onCreate();
        idleUntil(() -> SugarRecord.count(Favorite.class) == 2);
    }
}

/*
 * Checks where LaunchActivity leads. With no signed-in account, it fills the province, city and
 * major-category tables, hands over to sign-in and finishes itself. After signIn, it opens
 * MainActivity, whose tab container ends up holding a TzyMainFragment_v2.
 */
package com.pritatra.university;

import static org.junit.Assert.assertTrue;

import com.orm.SugarRecord;
import com.pritatra.university.common.entity.City;
import com.pritatra.university.common.entity.Province;
import com.pritatra.university.common.entity.major.MajorCategory;
import com.pritatra.university.sign.SignInActivity;
import com.pritatra.university.tzy.TzyMainFragment_v2;

import org.junit.Test;

public class LaunchActivityTest extends AppTest {

    @Test
    public void withoutUserOpensSignInAfterSeedingTheTables() {
        LaunchActivity launch = start(LaunchActivity.class);
        // Seeding happens off the main thread, so the looper is driven until all three tables have
        // rows before the launch delay is run out.
        idleUntil(() -> SugarRecord.count(Province.class) > 0 && SugarRecord.count(City.class) > 0
                && SugarRecord.count(MajorCategory.class) > 0);
        // Runs five seconds of posted delays so the launch screen's timed hand-over fires before
        // follow reads the started intent.
        idleFor(5000);
        follow(launch, SignInActivity.class);
        assertTrue(launch.isFinishing());
        assertTrue(SugarRecord.count(Province.class, "code = ?", new String[] {"330000"}) == 1);
    }

    @Test
    public void storedUserOpensMainWithTheTzyTab() {
        signIn();
        LaunchActivity launch = start(LaunchActivity.class);
        idleFor(5000);
        MainActivity main = follow(launch, MainActivity.class);
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_tabContent)
                instanceof TzyMainFragment_v2);
    }
}

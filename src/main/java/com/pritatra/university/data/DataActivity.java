/*
 * Hosts a three-page ViewPager of data tabs that stays in step with a RadioGroup indicator. The
 * inner adapter creates each page's fragment on first request and caches it by position in
 * mTabFragments. onCreate picks the starting page from the intent extra, or from saved state when
 * there is one, and then registers two listeners. Each listener mirrors a change onto the other
 * widget and uses mBlockChange so that the change it causes does not echo back. Both switching
 * paths hide the soft keyboard.
 */
package com.pritatra.university.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.util.UiUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_data)
public class DataActivity extends BaseActivity {
    public static final String KEY_DATA_TYPE = "data_type";

    /**
     * Page titles indexed by position; getPageTitle reads this array directly, so it needs an
     * entry for every position below getCount.
     */
    private static final int fTabTitles[] = {R.string.colleges,R.string.majors, R.string.subjects};

    @ViewInject(R.id.vp_dataContents)
    private ViewPager mVpDataContentTabs;
    @ViewInject(R.id.rg_indicator)
    private RadioGroup mRgIndicator;

    /**
     * Fragments cached by position, so repeated getItem calls for one position return the same
     * instance.
     */
    private SparseArray<Fragment> mTabFragments = new SparseArray<Fragment>();
    private int mType;
    /**
     * Reentrancy guard. It is set while one listener drives the other widget, so the callback
     * triggered by that change does nothing.
     */
    private boolean mBlockChange = false;

    class DataTabAdapter extends FragmentPagerAdapter {

        public DataTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment when there is one; otherwise it builds one from the
            // position and caches it, so each position is built at most once per adapter's
            // activity.
            Fragment tFragment = mTabFragments.get(position);
            if (tFragment == null) {

                switch (position) {
                    case 0:
                        tFragment = CollegeDataTabFragment.newInstance();
                        break;
                    case 1:
                        tFragment = MajorDataTabFragment.newInstance();
                        break;
                    case 2:
                        tFragment = SubjectDataTabFragment.newInstance();
                        break;
                    case 3:
                        tFragment = AboadDataTabFragment.newInstance();
                        break;
                    default:
                        break;
                }

                mTabFragments.put(position, tFragment);
            }

            return tFragment;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three entries of fTabTitles.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(fTabTitles[position]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType = getIntent().getIntExtra(KEY_DATA_TYPE, 0);
        // Saved state takes precedence over the intent extra. If the key is missing from the
        // bundle, getInt returns 0, the first page.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(KEY_DATA_TYPE);
        }

        DataTabAdapter adapter = new DataTabAdapter(getSupportFragmentManager());
        mVpDataContentTabs.setAdapter(adapter);
        mVpDataContentTabs.addOnPageChangeListener(mOnPageChangeListener);
        mRgIndicator.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // With only three pages, a limit of 3 keeps every page alive, so no fragment is torn down
        // while swiping.
        mVpDataContentTabs.setOffscreenPageLimit(3);
        // The listeners are registered first, so a page change made here reaches onPageSelected
        // and the indicator.
        mVpDataContentTabs.setCurrentItem(mType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DATA_TYPE, mType);
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Acts only when the change did not come from the radio listener. For example, tapping
            // the second button sets the flag and moves to page 1, and this callback then skips
            // re-checking that button.
            if (!mBlockChange) {
                mBlockChange = true;
                // Maps the page index to the indicator child at the same index, so the
                // RadioGroup's children must be in page order.
                mRgIndicator.check(mRgIndicator.getChildAt(index).getId());
                mBlockChange = false;
            }
            // Outside the guard, so the keyboard is hidden on every page change, whatever caused
            // it.
            UiUtils.hideSoftKeyboardForActivity(DataActivity.this);
        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (!mBlockChange) {
                mBlockChange = true;
                // Turns the checked button id into its child index, which is used as the page
                // index.
                int tPageIndex = group.indexOfChild(group.findViewById(checkedId));
                mVpDataContentTabs.setCurrentItem(tPageIndex);
                mBlockChange = false;
                UiUtils.hideSoftKeyboardForActivity(DataActivity.this);
            }
        }

    };
}

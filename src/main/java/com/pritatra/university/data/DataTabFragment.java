/*
 * Hosts four data tabs in a ViewPager kept in step with a RadioGroup indicator. Checking a radio
 * button moves the pager, and swiping the pager checks the matching button. mBlockChange stops
 * each listener from reacting to the change the other just made. Both directions hide the soft
 * keyboard. Radio child order must match page order, since child indices and page positions are
 * used interchangeably.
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

import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.util.UiUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_data_tab)
public class DataTabFragment extends BaseFragment {

    /**
     * Its length sets the page count, so it must stay in step with the cases in getItem.
     */
    private final static int[] fTabTitles = new int[]{R.string.colleges, R.string.majors, R.string.subjects, R.string.aboad};

    @ViewInject(R.id.rg_indicator)
    private RadioGroup mRgIndicator;

    @ViewInject(R.id.vp_dataContents)
    private ViewPager mVpDataContentTabs;

    /**
     * Holds the fragments built by getItem, keyed by position, so each tab's fragment is created
     * once per DataTabFragment instance.
     */
    private SparseArray<Fragment> mTabFragments = new SparseArray<Fragment>();

    /**
     * 同步切换控件选中状态标志位
     */
    private boolean mBlockChange = false;

    public static DataTabFragment newInstance(){
        return new DataTabFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVpDataContentTabs.setAdapter(new DataTabAdapter(getChildFragmentManager()));
        mVpDataContentTabs.addOnPageChangeListener(mOnPageChangeListener);

        mRgIndicator.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // A limit of 4 with four pages keeps every tab's fragment alive while swiping, so a list's
        // loaded state survives a tab switch.
        mVpDataContentTabs.setOffscreenPageLimit(4);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if(!mBlockChange){
                mBlockChange = true;
                // The page position is used as a child index, e.g. page 2 checks the third radio
                // button.
                mRgIndicator.check(mRgIndicator.getChildAt(position).getId());
                mBlockChange = false;
            }
            UiUtils.hideSoftKeyboardForActivity(getActivity());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(!mBlockChange){
                mBlockChange = true;
                // Converts the checked id to its child index, which is the page index.
                int tPageIndex = group.indexOfChild(group.findViewById(checkedId));
                mVpDataContentTabs.setCurrentItem(tPageIndex);
                mBlockChange = false;
                UiUtils.hideSoftKeyboardForActivity(getActivity());
            }
        }
    };

    class DataTabAdapter extends FragmentPagerAdapter {

        public DataTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment tFragment = mTabFragments.get(position);
            // A position outside 0 to 3 leaves tFragment null, and that null is stored.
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
                }
                mTabFragments.put(position, tFragment);
            }

            return tFragment;
        }

        @Override
        public int getCount() {
            return fTabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(fTabTitles[position]);
        }
    }
}

/*
 * Hosts the favorites screen as a three-page ViewPager of college, major and news lists. A
 * RadioGroup acts as the tab indicator, and a back button finishes the activity. The pager and the
 * radio group are kept in step both ways: checking a button moves the pager to that button's
 * index, and selecting a page checks the button at that index. mBlockChange is set around each of
 * these updates, so the change it triggers on the other side is ignored instead of bouncing back.
 */
package com.pritatra.university.profile.favor;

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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_favor)
public class MyFavorFragment extends BaseFragment {
    @ViewInject(R.id.vp_tabContainer)
    private ViewPager mVpContentTabs;

    @ViewInject(R.id.rg_indicator)
    private RadioGroup mRgIndicator;

    /**
     * Caches page fragments by position, so getItem returns the same instance if asked again for a
     * position.
     */
    private SparseArray<Fragment> mTabFragments = new SparseArray<>();

    // guards against feedback loops between the pager and the radio group
    private boolean mBlockChange = false;

    public static MyFavorFragment newInstance() {
        Bundle tArgs = new Bundle();
        MyFavorFragment tFragment = new MyFavorFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVpContentTabs.addOnPageChangeListener(mOnPageChangeListener);
        mVpContentTabs.setAdapter(new TabAdapter(getChildFragmentManager()));
    }


    @Event(R.id.titlebarBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                // Finishes the whole hosting activity rather than removing only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Event(value = R.id.rg_indicator, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!mBlockChange) {
            mBlockChange = true;
            // The page index is the checked button's position among the group's children, so the
            // buttons must be direct children of the group, in page order.
            int tPageIndex = group.indexOfChild(group.findViewById(checkedId));
            mVpContentTabs.setCurrentItem(tPageIndex);
            mBlockChange = false;
        }
    }

    class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for the position;
            // the cache keeps the created fragment for reuse.
            Fragment tFragment = mTabFragments.get(position);
            if (tFragment == null) {
                switch (position) {
                    case 0:
                        tFragment = CollegeFavorFragment.newInstance();
                        break;
                    case 1:
                        tFragment = MajorFavorFragment.newInstance();
                        break;
                    case 2:
                        tFragment = NewsFavorFragment.newInstance();
                        break;
                }
                // getCount limits positions to 0 through 2; any other position would leave
                // tFragment null, which would be stored and returned.
                mTabFragments.put(position, tFragment);
            }
            return tFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are empty; the radio group is what marks the active tab.
            return "";
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (!mBlockChange) {
                mBlockChange = true;
                // getChildAt(position) expects one radio button per page, in the same order. The
                // check call raises onCheckedChanged, which the flag turns into a no-op.
                mRgIndicator.check(mRgIndicator.getChildAt(position).getId());
                mBlockChange = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}

/*
 * Shows the result of an abroad plan: the JSON array string given to newInstance is read from the
 * arguments and turned into one child AbroadItemFragment per entry, each showing a school name and
 * its list of majors. Every child is placed in its own FrameLayout, added to mContentContainer
 * with a generated id, because a child fragment needs a container id to attach to. The title bar
 * either pops the back stack to return to the previous screen or opens the main activity.
 */
package com.pritatra.university.tzy.abroad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.university.BaseFragment;
import com.pritatra.university.R;
import com.pritatra.university.common.ui.UiHelper;
import com.pritatra.university.common.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_abroad_detail)
public class AbroadDetailFragment extends BaseFragment {
    private static final String ARG_KEY_DETAIL = "detail";

    @ViewInject(R.id.ll_contentContainer)
    private LinearLayout mContentContainer;

    public static AbroadDetailFragment newInstance(String aJsonText) {
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_DETAIL, aJsonText);
        AbroadDetailFragment tFragment = new AbroadDetailFragment();
        tFragment.setArguments(tArgs);
        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Items restored after a recreation have lost their data and their generated containers.
        for (Fragment tOld : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(tOld).commitNow();
        }

        // If this is not a valid JSON array, the exception is logged and tDatas stays null, so the
        // screen stays empty.
        String jsonText = getArguments().getString(ARG_KEY_DETAIL);

        JSONArray tDatas = null;

        try {
            tDatas = new JSONArray(jsonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (tDatas != null && tDatas.length() > 0) {
            for (int i = 0; i < tDatas.length(); i++) {
                try {
                    // Each element needs both school_name and major_name; a missing key throws
                    // here, and only that element is skipped.
                    JSONObject tItem = tDatas.getJSONObject(i);
                    String tSchoolName = tItem.getString("school_name");
                    String tMajorName = tItem.getString("major_name");

                    if(!TextUtils.isEmpty(tMajorName)) {
                        // Majors arrive as one comma-separated string: "Physics,Math" gives two
                        // list rows, and an empty value adds no item at all.
                        String[] tMajors = tMajorName.split(",");
                        AbroadItemFragment tFragment = new AbroadItemFragment();
                        tFragment.setData(tSchoolName, tMajors);
                        FrameLayout tLayout = new FrameLayout(getContext());
                        // Each container needs a distinct id so that every child transaction
                        // attaches to its own frame.
                        tLayout.setId(UiUtils.generateViewId());
                        mContentContainer.addView(tLayout);
                        // commit() only queues the transaction, so the child's view, and with it
                        // the data set above, appears a little later.
                        getChildFragmentManager().beginTransaction().add(tLayout.getId(), tFragment).commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Event({R.id.titlebarBack, R.id.iv_home})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                // Popping the back stack brings back the form fragment this screen replaced.
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_home:
                UiHelper.toMainActivity(getContext());
                break;
        }
    }

    /**
     * One school row: setData must be called before the view is created, because onViewCreated
     * reads the school name and the majors array straight from the fields and does not read any
     * arguments.
     */
    @ContentView(R.layout.fragment_abroad_item)
    public static class AbroadItemFragment extends BaseFragment {
        @ViewInject(R.id.tv_collegeName)
        TextView mTvSchoolName;

        @ViewInject(R.id.flv_majors)
        ListView mLvMajors;

        private String mSchoolName;

        private String[] mMajors;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mTvSchoolName.setText(mSchoolName);
            mLvMajors.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mMajors));
        }

        public void setData(String aSchoolName, String[] aMajors) {
            mSchoolName = aSchoolName;
            mMajors = aMajors;
        }
    }
}

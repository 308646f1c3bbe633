/*
 * Full-screen dialog that shows one text resource, passed as a resource id through newInstance;
 * the title bar's back button dismisses it.
 */
package com.pritatra.university.tzy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.university.BaseFullDialogFragment;
import com.pritatra.university.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_introduction)
public class IntroductionFragment extends BaseFullDialogFragment
{
    private static final String ARG_KEY_INTRODUCTION = "introduction";

    @ViewInject(R.id.tv_introduction)
    private TextView mTvIntroduction;

    /**
     * introduction is a string resource id, and 0 or less leaves the text view with the text from
     * its layout.
     */
    public static IntroductionFragment newInstance(int introduction)
    {
        Bundle tArgs = new Bundle();
        tArgs.putInt(ARG_KEY_INTRODUCTION, introduction);

        IntroductionFragment tFragment = new IntroductionFragment();
        tFragment.setArguments(tArgs);

        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        int tTextId = getArguments().getInt(ARG_KEY_INTRODUCTION);
        // A missing argument reads back as 0, so this check also covers an absent id.
        if (tTextId > 0)
        {
            mTvIntroduction.setText(tTextId);
        }
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v)
    {
        dismiss();
    }
}

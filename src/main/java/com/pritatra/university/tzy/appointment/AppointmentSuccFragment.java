/*
 * Shows the appointment-success page, where the title-bar back button closes the host activity.
 */
package com.pritatra.university.tzy.appointment;

import android.os.Bundle;
import android.view.View;

import com.pritatra.university.BackPressableFragment;
import com.pritatra.university.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 预约成功界面
 */
@ContentView(R.layout.fragment_appointment_succ)
public class AppointmentSuccFragment extends BackPressableFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Event(R.id.titlebarBack)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.titlebarBack:
                // Closes the whole host activity rather than just popping this fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * The body is empty, so this fragment adds no back-key handling of its own.
     */
    @Override
    protected void onBackPressed() {
    }
}

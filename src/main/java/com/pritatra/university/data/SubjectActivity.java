/*
 * Hosts a SubjectDataTabFragment in fl_subject, passing on the "subject_type" integer list from
 * the launching intent, with a title-bar back button that finishes the screen.
 */
package com.pritatra.university.data;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pritatra.university.R;

import java.util.ArrayList;

public class SubjectActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        //后退
        findViewById(R.id.titlebarBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // This is null if the extra is absent, and it is passed on unchanged.
        ArrayList<Integer> list = getIntent().getIntegerArrayListExtra("subject_type");

        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation to avoid a duplicate.
        if (savedInstanceState == null)
        {
            SubjectDataTabFragment fragment = SubjectDataTabFragment.newInstance(list);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_subject, fragment).commit();
        }
    }
}

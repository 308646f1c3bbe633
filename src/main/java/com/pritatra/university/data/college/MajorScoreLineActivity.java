/*
 * Screen for a major's score line that adds nothing to BaseH5Activity; onCreate only calls the
 * superclass.
 */
package com.pritatra.university.data.college;

import android.os.Bundle;

import com.pritatra.university.h5.BaseH5Activity;

public class MajorScoreLineActivity extends BaseH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

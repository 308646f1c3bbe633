/*
 * Static helpers that write a localized label for a college's type, level or owner type into a
 * TextView by comparing enum ordinals. A null or unlisted value falls back to a default text.
 */
package com.pritatra.university.data.college;

import android.widget.TextView;

import com.pritatra.university.R;
import com.pritatra.university.common.entity.college.CollegeLevel;
import com.pritatra.university.common.entity.college.CollegeType;
import com.pritatra.university.common.entity.college.OwnerType;

public class CollegeUiHelper {

    public static void displayCollegeType(TextView tvType, CollegeType type) {
        // A null type, and any type other than COMPOSITE, shows the "other" string; this view is
        // never left empty.
        tvType.setText(type != null && type.ordinal() == CollegeType.COMPOSITE.ordinal()
                ? R.string.college_composite : R.string.college_other);
    }

    public static void displayCollegeLevel(TextView tvLevel, CollegeLevel level) {
        if (level != null) {
            if (level.ordinal() == CollegeLevel.BACHELOR.ordinal()) {
                tvLevel.setText(R.string.bachelor);
            } else if (level.ordinal() == CollegeLevel.TECHNICAL.ordinal()) {
                tvLevel.setText(R.string.technical);
            } else {
                // Levels other than BACHELOR and TECHNICAL clear the text, so no earlier label
                // stays in the view.
                tvLevel.setText("");
            }
        } else {
            tvLevel.setText("");
        }
    }

    public static void displayCollegeOwnerType(TextView tvOwnerType, OwnerType type) {
        if (type != null) {
            if (type.ordinal() == OwnerType.RUN_BY_THE_STATE.ordinal()) {
                tvOwnerType.setText(R.string.run_by_the_state);
            } else if (type.ordinal() == OwnerType.RUN_BY_THE_LOCAL_PEOPLE.ordinal()) {
                tvOwnerType.setText(R.string.run_by_the_local);
            } else if (type.ordinal() == OwnerType.RUN_BY_THE_JOINT_CAPITAL.ordinal()) {
                tvOwnerType.setText(R.string.run_by_the_joint_capital);
            } else {
                // Owner types other than the three listed clear the text, the same as a null type.
                tvOwnerType.setText("");
            }
        } else {
            tvOwnerType.setText("");
        }
    }
}

/*
 * Opens AppointmentMainActivity from the given activity when the pushed content's open type is
 * "3"; null content is ignored.
 */
package com.pritatra.university.push;

import android.app.Activity;
import android.content.Intent;

import com.pritatra.university.common.entity.push.PushContentInfo;
import com.pritatra.university.tzy.appointment.AppointmentMainActivity;

public class PushUtils {

    private static final String OPEN_TYPE_1 = "1";
    private static final String OPEN_TYPE_2 = "2";
    private static final String OPEN_TYPE_3 = "3";

    public static void processPushData(Activity context, PushContentInfo pushData) {
        if (pushData != null) {
            // The constants are compared first, so a null open type simply matches no branch.
            String openType = pushData.getOpenType();
            if (OPEN_TYPE_1.equals(openType)) {

            } else if (OPEN_TYPE_2.equals(openType)) {

            } else if (OPEN_TYPE_3.equals(openType)) {
                Intent intent = new Intent(context, AppointmentMainActivity.class);
                context.startActivity(intent);
            }

        }
    }

}

package com.pritatra.university.tzy;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.unread.AppointUnreadMsg;
import com.pritatra.university.common.entity.unread.UnreadCount;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

/**
 * Counts of unread messages, shown as badges on the home screen and the Q&A list.
 */
public class UnreadMsgHelper {

    /**
     * @param type kind of message; 1 is the answers to the user's questions
     */
    public static void getUnreadMsgCount(int type, final OnFinishListener<UnreadCount> aListener) {
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tUrl = "http://www.service.example/v2_1/client/" + tUser.getProvince() + "/tzy/unread?type=" + type;
        Type fDataType = new TypeToken<UnreadCount>() {
        }.getType();
        ExtRequest<UnreadCount> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<UnreadCount>() {
            @Override
            public void onResponse(UnreadCount response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }

    public static void getAppointmentUnreadMsgCount(final OnFinishListener<AppointUnreadMsg> aListener) {
        AccountUser tUser = BaseApplication.getInstance().getAccountUser();
        String tUrl = "https://www.appointments.example/v2_1/client/" + tUser.getProvince() + "/tzy/appointment/unread";
        Type fDataType = new TypeToken<AppointUnreadMsg>() {
        }.getType();
        ExtRequest<AppointUnreadMsg> tRequest = new ExtRequest<>(tUrl, true, fDataType, new Response.Listener<AppointUnreadMsg>() {
            @Override
            public void onResponse(AppointUnreadMsg response) {
                aListener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                aListener.onResultError(ErrParser.parse(error).code);
            }
        });
        BaseApplication.getInstance().addVolleyRequest(tRequest);
    }
}

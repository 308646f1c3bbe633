/*
 * Reads and writes two Getui values, the cid and the last bound uid, through SharedPreferUtil in
 * the preference file named by PREFERENCE_ACCOUNT_NAME, each value under its own key.
 */
package com.pritatra.university.common.sp;

import android.content.Context;

/**
 * SharedPreference for account relative info
 * <li>getui cid/lastBindUid</li>
 *
 */
public class AccountSp {

    public static String PREFERENCE_ACCOUNT_NAME = "account";

    /**
     * 个推 cid
     */
    private static final String KEY_GETUI_CID = "cid";

    /**
     * 个推上次绑定 uid
     */
    private static final String KEY_GETUI_LAST_BIND_UID = "bind_uid";

    /**
     * Passes null as the default, so callers get null until saveGetuiCid has stored a value.
     */
    public static String getGetuiCid(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_CID, null);
    }

    public static void saveGetuiCid(Context context, String cid) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_CID, cid);
    }

    /**
     * Returns null until saveGetuiBindUid has stored a uid, since both methods use
     * KEY_GETUI_LAST_BIND_UID.
     */
    public static String getGetuiLastBindUid(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_LAST_BIND_UID, null);
    }

    public static void saveGetuiBindUid(Context context, String uid) {
        SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_GETUI_LAST_BIND_UID, uid);
    }
}

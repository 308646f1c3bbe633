// Stand-in for the Getui push SDK's PushConsts (com.igexin.sdk, not served by any registry): what the SDK's
// broadcast to the app carries.
package com.igexin.sdk;

public class PushConsts {
    /** The action of the broadcast PushManager sends to the app's receiver (declared for it in the manifest). */
    public static final String ACTION_BROADCAST = "com.igexin.sdk.action.PUSH_EVENT";

    /** Bundle "action": a pass-through message (keys payload, taskid, messageid). */
    public static final int GET_MSG_DATA = 10001;
    /** Bundle "action": the app's client id (key clientid). */
    public static final int GET_CLIENTID = 10002;
}

/*
 * Carries a single WeixinUser as an event payload, set at construction and readable through a
 * public field.
 */
package com.pritatra.university.event;

import com.pritatra.university.common.entity.user.WeixinUser;

public class WeixinOauthSuccEvent {
    public WeixinUser user;

    public WeixinOauthSuccEvent(WeixinUser user) {
        this.user = user;
    }
}

/*
 * String channel codes sent as the charge request's channel field.
 */
package com.pritatra.university.tzy.pay;

public interface PayChannel
{
    // 支付宝
    String CHANNEL_ALIPAY = "alipay";

    // 微信
    String CHANNEL_WECHAT = "wx";

    // 预售卡
    String CHANNEL_COUPON = "coupon";

}

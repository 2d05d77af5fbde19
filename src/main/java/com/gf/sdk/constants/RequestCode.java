package com.gf.sdk.constants;

/**
 * requestCode常量类
 */
public class RequestCode {

    /**
     * Google登录
     */
    public static final int GOOGLE_LOGIN = 10000;

    /**
     * Google支付
     */
    public static final int GOOGLE_PAY = 10001;

    /**
     * 协议
     */
    public static final int POLICY = 10002;

    /**
     * Facebook帖子分享
     */
    public static final int FACEBOOK_SHARE = 10005;
}

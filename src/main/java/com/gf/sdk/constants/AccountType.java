package com.gf.sdk.constants;

/**
 * 注册方式
 */
public class AccountType {

    /**
     * 游客注册
     */
    public static final int GUEST = 0;

    /**
     * 邮箱注册
     */
    public static final int EMAIL = 1;

    /**
     * Facebook第三方登录注册
     */
    public static final int FACEBOOK = 2;

    /**
     * Google第三方登录注册
     */
    public static final int GOOGLE = 3;

    /**
     * Line第三方登录注册
     */
    public static final int LINE = 4;

    /**
     * TW第三方登录注册
     */
    public static final int TW = 5;
}

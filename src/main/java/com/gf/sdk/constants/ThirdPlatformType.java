package com.gf.sdk.constants;

/**
 * 第三方平台常量类
 */
public class ThirdPlatformType {
    /**
     * Google关键字
     */
    public static final String GOOGLE = "Google";

    /**
     * Facebook关键字
     */
    public static final String FACEBOOK = "Facebook";

    /**
     * Line关键字
     */
    public static final String LINE = "Line";

    /**
     * TW关键字
     */
    public static final String TW = "Tw";
}

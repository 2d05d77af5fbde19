package com.gf.sdk.constants;

/**
 * 常量类
 */
public class Constants {

    /**
     * 日志TAG
     */
    public static final String TAG = "GFGameSDK";

    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "1.1.2";
}

package com.gf.sdk.constants;

/**
 * 验证码常量类
 */
public class VerifyCodeType {

    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD = "forgetPassword";

    /**
     * 绑定邮箱
     */
    public static final String BIND_EMAIL = "bindEmail";
}

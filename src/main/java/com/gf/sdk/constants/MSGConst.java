package com.gf.sdk.constants;

/**
 * 消息常量类
 */
public class MSGConst {

    /**
     * 初始化完成
     */
    public static final int INIT_FINSH = 2;

    /**
     * 登录开始
     */
    public static final int LOGIN_START = 3;

    /**
     * 登录完成
     */
    public static final int LOGIN_FINSH = 4;

    /**
     * 注册开始
     */
    public static final int REGIST_START = 5;

    /**
     * 注册结束
     */
    public static final int REGIST_FINSH = 6;

    /**
     * 绑定开始
     */
    public static final int BIND_START = 7;

    /**
     * 绑定结束
     */
    public static final int BIND_FINSH = 8;

    /**
     * 修改开始
     */
    public static final int CHANGE_START = 9;

    /**
     * 修改结束
     */
    public static final int CHANGE_FINSH = 10;

    /**
     * 获取验证码开始
     */
    public static final int GETVERIFYCODE_START = 11;

    /**
     * 获取验证码结束
     */
    public static final int GETVERIFYCODE_FINSH = 12;

    /**
     * 验证码验证开始
     */
    public static final int VALIVERCODE_STRAT = 13;

    /**
     * 验证码验证结束
     */
    public static final int VALIVERCODE_FINSH = 14;

    /**
     * 重设密码开始
     */
    public static final int RESET_START = 15;

    /**
     * 重设密码结束
     */
    public static final int RESET_FINSH = 16;
}

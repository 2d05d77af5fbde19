package com.rendanex.channels.core.interfaces;

import com.rendanex.channels.core.bean.OrderInfo;

/**
 * 回调接口，游戏接入SDK需处理这些回调
 */
public interface ChannelCallback {
    /**
     * Status codes passed to every callback; SUCCESS is zero and all non-success outcomes are
     * negative, so status < 0 means the action did not complete.
     */
    int EXCEPTION = -3;  //出现异常
    int CANCEL = -2;     //取消
    int FAILURE = -1;    //失败
    int SUCCESS = 0;     //成功

    /**
     * 初始化结果
     *
     * @param status SUCCESS
     *               FAILURE
     */
    void onInitResult(int status, String msg);

    /**
     * 初始化结果
     *
     * @param status SUCCESS
     *               FAILURE
     * @param data   附加参数
     */
    void onInitResult(int status, String msg, String data);

    /**
     * 支付结果
     *
     * @param status    SUCCESS
     *                  FAILURE
     * @param orderInfo 下单的订单信息
     */
    void onPayResult(int status, OrderInfo orderInfo, String msg);

    /**
     * 登陆结果
     *
     * @param status SUCCESS
     *               FAILURE
     * @param uid    用户id
     * @param token  token
     */
    void onLoginResult(int status, String uid, String token, String msg);

    /**
     * 退出结果
     */
    void onExitResult(int status, String msg);

    /**
     * 注销结果
     *
     * @param status SUCCESS
     *               FAILURE
     */
    void onLogoutResult(int status, String msg);

    /**
     * 额外功能的返回
     */
    void onResult(String result);
}

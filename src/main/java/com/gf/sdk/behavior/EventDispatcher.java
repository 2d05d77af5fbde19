/*
 * Single process-wide relay from the SDK to the game's GFGameSDKCallback: each result method
 * forwards its error code, and for login also the uid and token, to the matching callback method.
 */
package com.gf.sdk.behavior;

import com.gf.sdk.callback.GFGameSDKCallback;
import com.gf.sdk.enums.ErrorCode;

public class EventDispatcher {

    private static volatile EventDispatcher _instance = null;

    /**
     * Every result method calls this directly, so setOuterCallback must come before any result is
     * reported or a NullPointerException follows.
     */
    private GFGameSDKCallback outerCallback;

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        if (_instance == null) {
            synchronized (EventDispatcher.class) {
                if (_instance == null) {
                    _instance = new EventDispatcher();
                }
            }
        }
        return _instance;
    }

    public void setOuterCallback(GFGameSDKCallback outerCallback) {
        // Replacing the callback redirects all later results; earlier ones are not replayed.
        this.outerCallback = outerCallback;
    }

    /**
     * 初始化结果回调
     *
     * @param errorCode errorCode
     */
    public void initResult(ErrorCode errorCode) {
        outerCallback.onInitResult(errorCode);
    }

    /**
     * @param errorCode errorCode
     * @param uid       uid
     * @param token     token
     */
    public void loginResult(ErrorCode errorCode, String uid, String token) {
        outerCallback.onLoginResult(errorCode, uid, token);
    }

    /**
     * 支付结果回调
     *
     * @param errorCode errorCode
     */
    public void payResult(ErrorCode errorCode) {
        outerCallback.onPurchaseResult(errorCode);
    }

    /**
     * 登出结果回调
     *
     * @param errorCode errorCode
     */
    public void logoutResult(ErrorCode errorCode) {
        outerCallback.onLogoutResult(errorCode);
    }

}

/*
 * Signs the user out: first ends a Facebook or Google session if one is active, then clears the
 * login flag and reports SUCCESS to the game's callback.
 */
package com.gf.sdk.behavior;

import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.constants.AccountType;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.third.facebook.FacebookSDK;
import com.gf.sdk.third.google.GoogleAccount;
import com.gf.sdk.utils.AccountUtil;

public class AccountLogout {

    public static void logout() {
        // Must run before setLogined(false), because it only acts while isLogined() is still true.
        logoutThirdPlatform();

        //重置为未登录
        SDKConfig.getInstance().setLogined(false);

        //通知开发者
        EventDispatcher.getInstance().logoutResult(ErrorCode.SUCCESS);
    }

    private static void logoutThirdPlatform() {
        if (SDKConfig.getInstance().isLogined()) {  //如果当前是登录状态
            // Needs a current user whenever logged in; other account types get no platform logout
            // here.
            if (AccountUtil.getInstance().getCurrentUser().getAccountType() == AccountType.FACEBOOK) {  //facebook登出
                FacebookSDK.logout();
            } else if (AccountUtil.getInstance().getCurrentUser().getAccountType() == AccountType.GOOGLE) { //google登出
                GoogleAccount.logout();
            }
        }
    }

}

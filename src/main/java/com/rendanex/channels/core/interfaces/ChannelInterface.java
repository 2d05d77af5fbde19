/*
 * Defines the contract each channel integration implements: account, payment and exit actions that
 * report back through a ChannelCallback, feature queries, free-form extension calls, and hooks
 * into the host Activity and Application lifecycles. The game calls these methods and passes its
 * own callback, so one game build can drive whichever channel is plugged in.
 */
package com.rendanex.channels.core.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;

public interface ChannelInterface {
    /**
     * Values for the type argument of updateRoleInfo.
     */
    int ROLE_CREATE = 0;    //创建角色
    int ROLE_ENTER_GAME = 1;  //进入游戏
    /**
     * The three type values are distinct, so an implementation can branch on them; any other value
     * falls outside this set.
     */
    int ROLE_LEVEL_UP = 2;    //升级

    void init(Activity activity, ChannelCallback callback);

    void login(Activity activity, ChannelCallback callback);

    void logout(Activity activity, ChannelCallback callback);

    void pay(Activity activity, OrderInfo orderInfo, ChannelCallback callback);

    void exit(Activity activity, ChannelCallback callback);

    void showFloatingWindow(Activity activity, boolean open);

    void showUserCenter(Activity activity);

    void showForum(Activity activity);

    void updateRoleInfo(Activity activity, int type, RoleInfo roleInfo);

    /**
     * The exist* queries let the game decide whether to offer an optional feature, such as a
     * logout button or floating window, before calling the matching action.
     */
    boolean existExit(Activity activity);

    boolean existFloatingWindow(Activity activity);

    boolean existUserCenter(Activity activity);

    boolean existForum(Activity activity);

    boolean existLogout(Activity activity);

    boolean existUpgrade(Activity activity);

    boolean existUpdateRoleInfo(Activity activity);

    /**
     * Channel-specific features not covered above are reached by a method name string plus a
     * free-form data string, whose format is up to each channel.
     */
    void callExtendMethod(Activity activity, String method, String extendData, ChannelCallback callback);

    String callExtendMethodReturnString(Activity activity, String method, String extendData, ChannelCallback callback);

    /**
     * The hooks from here down mirror Activity callbacks and are expected to be called from the
     * same-named Activity methods so the channel can forward them.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    boolean dispatchTouchEvent(Activity activity, MotionEvent event);

    void onBackPressed(Activity activity);

    void finish(Activity activity);

    /**
     * Application-level hooks take the Application rather than an Activity, so they can run before
     * any Activity exists.
     */
    void onAppCreate(Application application);

    void onAppTerminate(Application application);

    void onAppLowMemory(Application application);

    void onAppTrimMemory(Application application, int level);

    void onAppConfigurationChanged(Application application, Configuration newConfig);

    void onAttachedToWindow(Activity activity);
}

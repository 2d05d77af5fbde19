/*
 * Supplies a default for every ChannelInterface method: lifecycle and action methods do nothing,
 * every exist query and dispatchTouchEvent return false, and callExtendMethodReturnString returns
 * null. Platform builds the class named in the manifest meta-data by reflection and casts it to
 * Channel, so a concrete channel must extend this class and needs to override only the calls it
 * supports.
 */
package com.rendanex.channels.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.channels.core.interfaces.ChannelInterface;

public class Channel implements ChannelInterface {
    @Override
    public void onAppCreate(Application application) {}

    @Override
    public void onAppTerminate(Application application) {}

    @Override
    public void onAppConfigurationChanged(Application application, Configuration configuration) {}

    @Override
    public void onAppLowMemory(Application application) {}

    @Override
    public void onAppTrimMemory(Application application, int level) {}

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {}

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onBackPressed(Activity activity) {}

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    @Override
    public void onAttachedToWindow(Activity activity) {}

    @Override
    public void finish(Activity activity) {}

    /**
     * false tells the caller the event was not consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(Activity activity, MotionEvent ev) {return false;}

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * The default never calls the callback, so a caller waiting on onInitResult gets no answer
     * unless a subclass overrides this.
     */
    @Override
    public void init(Activity activity, ChannelCallback callback) {}

    /**
     * The same holds for login: this default never sends onLoginResult.
     */
    @Override
    public void login(Activity activity, ChannelCallback callback) {}

    /**
     * Platform returns this value directly after a successful load, so false is what callers see
     * unless a subclass overrides it.
     */
    @Override
    public boolean existUserCenter(Activity activity) {
        return false;
    }

    @Override
    public void showUserCenter(Activity activity) {}

    @Override
    public boolean existForum(Activity activity) {
        return false;
    }

    @Override
    public void showForum(Activity activity) {}

    @Override
    public boolean existFloatingWindow(Activity activity) {
        return false;
    }

    /**
     * isShow chooses between showing and hiding; the default ignores both.
     */
    @Override
    public void showFloatingWindow(Activity activity, boolean isShow) {}

    @Override
    public boolean existLogout(Activity activity) {
        return false;
    }

    /**
     * logout, exit and pay never invoke their callbacks by default either, so a caller gets no
     * result from them unless a subclass overrides them.
     */
    @Override
    public void logout(Activity activity, ChannelCallback callback) {}

    @Override
    public boolean existExit(Activity activity) {
        return false;
    }

    @Override
    public void exit(Activity activity, ChannelCallback callback) {}

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, ChannelCallback callback) {}

    @Override
    public boolean existUpgrade(Activity activity) {
        return false;
    }

    @Override
    public boolean existUpdateRoleInfo(Activity activity) {
        return false;
    }

    @Override
    public void updateRoleInfo(Activity activity, int gameEvent, RoleInfo roleInfo) {}

    @Override
    public void callExtendMethod(Activity activity, String methodName, String data, ChannelCallback callback) {}

    /**
     * Platform hands this null straight to its caller, where it matches the value Platform returns
     * after a failed load.
     */
    @Override
    public String callExtendMethodReturnString(Activity activity, String methodName, String data, ChannelCallback callback) {
        return null;
    }
}

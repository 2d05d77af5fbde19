/*
 * Routes application, activity and SDK calls to one channel object chosen at runtime. The first
 * forwarding call reads a class name from the manifest meta-data key, builds that class by
 * reflection and caches it in a static field; BridgeApplication calls onAppCreate from
 * Application.onCreate, so the load usually happens there and later calls reuse the cached object.
 * Each method logs, makes sure the channel is loaded, then forwards the call; on a failed load it
 * returns a default: false for queries, null for the string result, and for most methods with a
 * callback an EXCEPTION result sent through it.
 */
package com.rendanex.channels.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.channels.core.interfaces.ChannelInterface;
import com.rendanex.utils.tool.ManifestUtil;

public class Platform implements ChannelInterface {
    private static final String IDENTIFIER = "HRG";
    private static final String VERSION = "1.0.2";
    /**
     * Formats to "[HRG Platform 1.0.2]" and prefixes every log line written here.
     */
    private static final String TAG = String.format("[%s Platform %s]", IDENTIFIER, VERSION);
    /**
     * Meta-data key whose value must be the fully qualified name of a Channel subclass.
     */
    private static final String CHANNEL_CLASS_NAME = "com.rendanex.channel.class.name";

    /**
     * Static and shared by every call; it stays null until a load succeeds and is never reset
     * afterwards, so the first class loaded serves every later call.
     */
    private static Channel channel;
    /**
     * Set once by getInstance; Platform keeps no per-instance state, so all behaviour rests on the
     * static channel field.
     */
    private static Platform instance;

    private Platform() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the second check inside the
     * lock keeps two threads that both saw null from creating two instances.
     */
    public static Platform getInstance() {
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty value, both caught by TextUtils.isEmpty, throws a RuntimeException instead
     * of returning, so callers never receive an empty name.
     */
    public String getChannelClassName(Context context) {
        String className = ManifestUtil.getStringData(context, CHANNEL_CLASS_NAME);
        // Logged before the check, so a missing key shows up as "Class:null" or "Class:" just
        // before the exception.
        Log.i(TAG, "Class:" + className);
        if (TextUtils.isEmpty(className)) {
            throw new RuntimeException(String.format("Not found %s meta-data in AndroidManifest.xml", CHANNEL_CLASS_NAME));
        }
        return className;
    }

    /**
     * Returns true when a channel is cached or was just built, false when reflection failed. A
     * missing meta-data key behaves differently: the RuntimeException from getChannelClassName is
     * thrown outside the try, so it reaches the caller instead of producing false.
     */
    private boolean loadChannel(Context context) {
        if (channel == null) {
            String channelClassName = getChannelClassName(context);
            try {
                // newInstance needs an accessible no-argument constructor, and a class that does
                // not extend Channel fails the cast with ClassCastException; these and
                // ClassNotFoundException are all caught below, leaving channel null.
                channel = (Channel)Class.forName(channelClassName).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // channel is still null only when the try failed, so a failed load is retried, and
            // logged again, on every later call.
            if (channel == null) {
                Log.e(TAG, "Channel load failed, please check your configuration.");
                return false;
            }
        }
        return true;
    }

    /**
     * BridgeApplication calls this from Application.onCreate, so a missing meta-data key usually
     * surfaces here as a startup crash, and after a reflection failure the channel never receives
     * onAppCreate even if a later retry succeeds.
     */
    @Override
    public void onAppCreate(Application application) {
        Log.i(TAG, "OnAppCreate.");
        if (!loadChannel(application)) {
            Log.e(TAG, "OnAppCreate exception.");
            return;
        }
        channel.onAppCreate(application);
    }

    /**
     * Still goes through loadChannel, so if nothing was loaded yet this attempts a fresh load just
     * to deliver termination.
     */
    @Override
    public void onAppTerminate(Application application) {
        Log.i(TAG, "OnAppTerminate");
        if (!loadChannel(application)) {
            Log.e(TAG, "OnAppTerminate exception.");
            return;
        }
        channel.onAppTerminate(application);
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.i(TAG, "OnAppConfigurationChanged");
        if (!loadChannel(application)) {
            Log.e(TAG, "OnAppConfigurationChanged exception.");
            return;
        }
        channel.onAppConfigurationChanged(application, newConfig);
    }

    @Override
    public void onAppLowMemory(Application application) {
        Log.i(TAG, "OnAppLowMemory");
        if (!loadChannel(application)) {
            Log.e(TAG, "OnAppLowMemory exception.");
            return;
        }
        channel.onAppLowMemory(application);
    }

    @Override
    public void onAppTrimMemory(Application application, int level) {
        Log.i(TAG, "OnAppTrimMemory");
        if (!loadChannel(application)) {
            Log.e(TAG, "OnAppTrimMemory exception.");
            return;
        }
        channel.onAppTrimMemory(application, level);
    }

    /**
     * The activity forwards from here to onRequestPermissionsResult share one shape: log, load,
     * then forward or log an error and skip the channel call.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnCreate exception.");
            return;
        }
        channel.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "OnPause.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "onPause exception.");
            return;
        }
        channel.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "OnResume.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnResume exception.");
            return;
        }
        channel.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "OnStop.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnStop exception.");
            return;
        }
        channel.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "OnDestroy.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnDestroy exception.");
            return;
        }
        channel.onDestroy(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "OnStart.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnStart exception.");
            return;
        }
        channel.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "OnRestart.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnRestart exception.");
            return;
        }
        channel.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "OnNewIntent.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnNewIntent exception.");
            return;
        }
        channel.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Both codes appear in the log, e.g. "OnActivityResult, requestCode:100, resultCode:-1".
        Log.i(TAG, String.format("OnActivityResult, requestCode:%d, resultCode:%d", requestCode, resultCode));
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnActivityResult exception.");
            return;
        }
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "OnBackPressed.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnBackPressed exception.");
            return;
        }
        channel.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "OnConfigurationChanged.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnConfigurationChanged exception.");
            return;
        }
        channel.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onAttachedToWindow(Activity activity) {
        Log.i(TAG, "OnAttachedToWindow.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "OnAttachedToWindow exception.");
            return;
        }
        channel.onAttachedToWindow(activity);
    }

    /**
     * Only notifies the channel; nothing here finishes the activity itself.
     */
    @Override
    public void finish(Activity activity) {
        Log.i(TAG, "Finish.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Finish exception.");
            return;
        }
        channel.finish(activity);
    }

    /**
     * Logs at info level on every touch event. A failed load returns false, meaning not consumed,
     * without the error log the other methods write.
     */
    @Override
    public boolean dispatchTouchEvent(Activity activity, MotionEvent ev) {
        Log.i(TAG, "DispatchTouchEvent");
        if (!loadChannel(activity))
            return false;

        return channel.dispatchTouchEvent(activity, ev);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
        if (!loadChannel(activity)) {
            Log.e(TAG, "onRequestPermissionsResult exception");
            return;
        }
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * On a failed load a non-null callback receives EXCEPTION through onInitResult, but no error
     * is logged.
     */
    @Override
    public void init(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Init.");
        if (!loadChannel(activity)) {
            if (callback != null) {
                callback.onInitResult(ChannelCallback.EXCEPTION, "Init exception.");
            }
            return;
        }
        channel.init(activity, callback);
    }

    @Override
    public void login(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Login.");
        if (!loadChannel(activity)) {
            // Empty strings fill the two middle arguments, so the listener sees EXCEPTION with no
            // other data.
            if (callback != null)
                callback.onLoginResult(ChannelCallback.EXCEPTION, "", "", "Login exception.");
            return;
        }
        channel.login(activity, callback);
    }

    /**
     * The exist queries return false on a failed load, the same value the base Channel returns, so
     * a caller cannot tell a load failure from an unsupported feature.
     */
    @Override
    public boolean existUserCenter(Activity activity) {
        Log.i(TAG, "ExistUserCenter.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Get exist user center exception.");
            return false;
        }
        return channel.existUserCenter(activity);
    }

    @Override
    public void showUserCenter(Activity activity) {
        Log.i(TAG, "ShowUserCenter.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Show user center exception.");
            return;
        }
        channel.showUserCenter(activity);
    }

    @Override
    public boolean existForum(Activity activity) {
        Log.i(TAG, "ExistForum.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Get exist forum exception.");
            return false;
        }
        return channel.existForum(activity);
    }

    @Override
    public void showForum(Activity activity) {
        Log.i(TAG, "ShowForum.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Show forum exception.");
            return;
        }
        channel.showForum(activity);
    }

    @Override
    public boolean existFloatingWindow(Activity activity) {
        Log.i(TAG, "ExistFloatingWindow.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Get exist floating window exception.");
            return false;
        }
        return channel.existFloatingWindow(activity);
    }

    @Override
    public void showFloatingWindow(Activity activity, boolean isShow) {
        // The tag picks the word for both log lines: isShow false logs "HideFloatingWindow." and,
        // on failure, "Hide floating window exception."
        String tag = isShow ? "Show" : "Hide";
        Log.i(TAG, tag + "FloatingWindow.");
        if (!loadChannel(activity)) {
            Log.e(TAG, tag + " floating window exception.");
            return;
        }
        channel.showFloatingWindow(activity, isShow);
    }

    @Override
    public boolean existLogout(Activity activity) {
        Log.i(TAG, "ExistLogout.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Get exist logout exception.");
            return false;
        }
        return channel.existLogout(activity);
    }

    @Override
    public void logout(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Logout.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Logout exception.");
            // Unlike init and login, logout, exit and pay both write an error log and notify the
            // callback.
            if (callback != null)
                callback.onLogoutResult(ChannelCallback.EXCEPTION, "Logout exception.");
            return;
        }
        channel.logout(activity, callback);
    }

    @Override
    public boolean existExit(Activity activity) {
        Log.i(TAG, "ExistExit.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Get exist exit exception.");
            return false;
        }
        return channel.existExit(activity);
    }

    @Override
    public void exit(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Exit.");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Exit exception.");
            if (callback != null)
                callback.onExitResult(ChannelCallback.EXCEPTION, "Exit exception.");
            return;
        }
        channel.exit(activity, callback);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, ChannelCallback callback) {
        Log.i(TAG, "Pay.");
        // toString runs before the load check, so orderInfo must be non-null or this throws
        // NullPointerException before any callback.
        Log.i(TAG, orderInfo.toString());
        if (!loadChannel(activity)) {
            Log.e(TAG, "Pay exception.");
            // The same orderInfo goes back with the failure, so the listener can tell which order
            // it concerns.
            if (callback != null)
                callback.onPayResult(ChannelCallback.EXCEPTION, orderInfo, "Pay exception.");
            return;
        }
        channel.pay(activity, orderInfo, callback);
    }

    @Override
    public boolean existUpgrade(Activity activity) {
        Log.i(TAG, "ExistUpgrade");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Get exist upgrade exception.");
            return false;
        }
        return channel.existUpgrade(activity);
    }

    @Override
    public boolean existUpdateRoleInfo(Activity activity) {
        Log.i(TAG, "ExistUpdateRoleInfo");
        if (!loadChannel(activity)) {
            Log.e(TAG, "Get exist update role info exception.");
            return false;
        }
        return channel.existUpdateRoleInfo(activity);
    }

    @Override
    public void updateRoleInfo(Activity activity, int gameEvent, RoleInfo roleInfo) {
        Log.i(TAG, "UpdateRoleInfo, gameEvent:" + gameEvent);
        // roleInfo must be non-null for the same reason; with no callback here, a failed load is
        // only logged.
        Log.i(TAG, roleInfo.toString());
        if (!loadChannel(activity)) {
            Log.e(TAG, "Update role info exception");
            return;
        }
        channel.updateRoleInfo(activity, gameEvent, roleInfo);
    }

    @Override
    public void callExtendMethod(Activity activity, String name, String data, ChannelCallback callback) {
        Log.i(TAG, String.format("CallExtendMethod, methodName:%s, data:%s", name, data));
        // Like the other calls with a callback, a load failure reports -3 through it; onResult
        // takes a single string, so the code is sent as that string.
        if (!loadChannel(activity))
        {
            Log.e(TAG, "Call extend method exception.");
            if (callback != null)
                callback.onResult(String.valueOf(ChannelCallback.EXCEPTION));
        }
        else
            channel.callExtendMethod(activity, name, data, callback);
    }

    /**
     * No callback is notified on a failed load, and null comes back both then and when the channel
     * itself returns null, as the base Channel does, so null alone does not show which happened.
     */
    @Override
    public String callExtendMethodReturnString(Activity activity, String name, String data, ChannelCallback callback) {
        Log.i(TAG, String.format("callExtendMethodReturnString, methodName:%s, data:%s", name, data));
        if (!loadChannel(activity))
        {
            Log.e(TAG, "Call extend method exception.");
        }
        else
        {
            return channel.callExtendMethodReturnString(activity,name,data,callback);
        }
        // Reached only after a failed load, because the else branch returns.
        return null;
    }
}

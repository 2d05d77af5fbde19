/*
 * Acts as the game-facing entry point of the SDK. It is a lazily created singleton that the game
 * initializes with an activity and a callback, then calls for login, account screens, payment,
 * role reporting, sharing and lifecycle forwarding. Most account work runs through mHandler:
 * callers post Object[] payloads, a "start" code launches a network behavior, and the matching
 * "finish" code updates SDKConfig and AccountUtil and reports to EventDispatcher. After register,
 * bind, password change or reset, the finish code posts a fresh login start. SDKConfig holds the
 * shared init, login and account-switch flags that these paths read. init must run first; a login
 * before init only retries init, and the init-complete or login-config message calls login again
 * later.
 */
package com.rendanex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.rendanex.sdk.bean.GameConfig;
import com.rendanex.sdk.bean.HRGOrder;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.LoginConfig;
import com.rendanex.sdk.bean.OrderInfo;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.behavior.AccountLogin;
import com.rendanex.sdk.behavior.AccountLogout;
import com.rendanex.sdk.behavior.AccountRegister;
import com.rendanex.sdk.behavior.BindBehavior;
import com.rendanex.sdk.behavior.DataBehavior;
import com.rendanex.sdk.behavior.EventDispatcher;
import com.rendanex.sdk.behavior.PasswordBehavior;
import com.rendanex.sdk.behavior.VerifycodeBehavior;
import com.rendanex.sdk.callback.HRGGameSDKCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.HttpTaskManager;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.http.task.GetSdkInfoTask;
import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.FireBaseStatic;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.fcm.FcmSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.third.google.NewGooglePay;
import com.rendanex.sdk.third.line.LineSDK;
import com.rendanex.sdk.third.tw.TwSDK;
import com.rendanex.sdk.transaction.TransactionHelper;
import com.rendanex.sdk.transaction.TransactionScanner;
import com.rendanex.sdk.ui.HRGAccountMenuActivity;
import com.rendanex.sdk.ui.HRGBaseActivity;
import com.rendanex.sdk.ui.HRGForgotPasswordActivity;
import com.rendanex.sdk.ui.HRGHomeActivity;
import com.rendanex.sdk.ui.HRGResetPasswordActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceInfo;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ShareUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.sdk.views.FloatCircleManager;
import com.rendanex.third.line.share.LineShare;
import com.rendanex.utils.screenshot.ScreenShotManager;
import com.rendanex.utils.shareview.ShareView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 提供给游戏直接调用的主程序，单例模式，初始化后即可调用此类下的方法接口
public class HRGGameSDK {

    private static final String TAG = "HRGGameSDK";
    /**
     * Holds the single instance. It is volatile so that a thread seeing it non-null in the
     * unlocked check of getInstance also sees a fully constructed object.
     */
    private static volatile HRGGameSDK _instance;
    /**
     * Game activity passed to init. The init-complete message uses it to set up LINE, Tw, Google
     * Pay, sharing and the screenshot listener, and onDestroy passes it to the icon switch. It
     * stays null until init gets past its argument checks.
     */
    private Activity mActivity;
    /**
     * Set by login when it runs before the SDK is inited. While it is still true, the
     * init-complete message (code 2) or the login-config message (code 17) calls login again. It
     * is cleared once login gets past its init check.
     */
    private boolean loginPressed;
    /**
     * Created only when the remote config allows sharing. Otherwise it stays null, and onStart and
     * onStop skip it.
     */
    private ScreenShotManager screenShotManager;

    private HRGGameSDK() {
    }

    /**
     * Double-checked locking: the unlocked test avoids synchronizing on every call, and the second
     * test inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static HRGGameSDK getInstance() {
        if (_instance == null) {
            synchronized (HRGGameSDK.class) {
                if (_instance == null) {
                    _instance = new HRGGameSDK();
                }
            }
        }
        return _instance;
    }

    /**
     * True while an SDK login or account screen is open but no login-start, login-finish or
     * third-party-bind-finish message has arrived yet. While it is set, onNewIntent reopens the
     * login flow.
     */
    private boolean IS_DOING_LOGIN = false;    //正在执行登录操作


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls getInstance, and every case below runs on that thread. Each case reads msg.obj
     * as an Object[] whose slot order is fixed by the sender; a wrong order or type fails with a
     * ClassCastException.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Senders must pass an Object[], because every case below indexes params directly.
            Object[] params = null;
            if (msg.obj instanceof Object[]) {
                params = (Object[]) msg.obj;
            }
            switch (msg.what) {
                // Payload is [ErrorCode, config JSON]. On success the config is stored in
                // SDKConfig first, because the share setup, the app entry and the later login all
                // read it back through getConfig(). setInited(true) runs before the deferred login
                // at the end, so that login passes its init check.
                case 2: { //初始化完成
                    ErrorCode code = (ErrorCode) params[0];
                    if (code == ErrorCode.SUCCESS) {
                        String configJson = (String) params[1];
                        Gson gson = new Gson();

                        GameConfig gameConfig = gson.fromJson(configJson, GameConfig.class);

                        SDKConfig.getInstance().setConfig(gameConfig);

                        AccountUtil.getInstance().init();

                        FacebookSDK.init(HRGGameApplication.getAppContext());

                        LineSDK.init(mActivity);

                        TwSDK.init(mActivity);

                        // Google Pay keeps its own hasInit flag, so a repeated init-complete
                        // message does not set it up a second time.
                        if (!NewGooglePay.getInstance().hasInit) {
                            NewGooglePay.getInstance().init(mActivity);
                        }

                        // 请求游客登录状态配置
                        if (ManifestUtil.ENABLE_CHECKGUEST) {
                            // With guest checking on, the deferred login runs from the code 17
                            // case, which parses the LoginConfig, and not from the end of this
                            // case.
                            DataBehavior.getLoginConfig();
                        }

                        // 发送安装上报
                        SDKConfig.getInstance().checkInstallReport();

                        // Starts the background transaction scanner; scan restarts it whenever its
                        // thread crashes.
                        HRGGameSDK.this.scan();

                        initScreenshotListener(mActivity);

                        // 初始化分享
                        boolean[] enable = {false, false, false, false, false, false, false};
                        GameConfig.ShareChannels shareChannels = SDKConfig.getInstance().getConfig().getData().getShare_status();
                        // A missing share_status leaves every channel disabled.
                        if (shareChannels != null) {
                            if (shareChannels.getFb() == 1) {
                                enable[4] = true;
                            }
                            if (shareChannels.getLine() == 1) {
                                enable[5] = true;
                            }
                        }
                        ShareUtil.init(mActivity, mActivity, enable);

                        SDKConfig.getInstance().setInited(true);

                        SDKConfig.getInstance().setAf_appid(DeviceUtil.getPackageName(mActivity));

                        SDKConfig.getInstance().setAfid(AppsFlyerSDK.getAppsFlyerDeviceID());

                        // onDestroy later passes this app entry to Tools.switchAppIcon.
                        SDKConfig.getInstance().setApp_entry(SDKConfig.getInstance().getConfig().getData().getAndroid_change_icon());

                        trackEvent("init_success");
                        // 如果没有启用游客登录检查功能，且init页时点击过登录，则执行登录
                        if (!ManifestUtil.ENABLE_CHECKGUEST && loginPressed) {
                            Logger.debug(TAG, "init retry success, start login");
                            Log.d(TAG, "init Login 1");
                            login(mActivity);
                        }

                    } else {
                        // On failure no config is stored and the third-party setup is skipped. If
                        // the SDK was not inited before, a later login call retries
                        // SDKConfig.init().
                        trackEvent("init_fail");
                        Logger.error(TAG, "SDK init failed, code = " + code);
                    }

                    // The game callback gets the init result on both the success and the failure
                    // path.
                    EventDispatcher.getInstance().initResult(code);
                }
                break;
                // Payload is [ErrorCode, LoginConfig JSON]. Parse errors are swallowed so the
                // deferred login below still runs. If the guest setting is then missing, login
                // falls back to the login screens.
                case 17: {
                    try {
                        ErrorCode code = (ErrorCode) params[0];
                        if (code == ErrorCode.SUCCESS) {
                            String configJson = (String) params[1];
                            Gson gson = new Gson();

                            LoginConfig loginConfig = gson.fromJson(configJson, LoginConfig.class);

                            SDKConfig.getInstance().setLoginConfig(loginConfig);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 如果启用游客登录检查功能，且init页时点击过登录，则执行登录
                    if (ManifestUtil.ENABLE_CHECKGUEST && loginPressed) {
                        Logger.debug(TAG, "init retry success, start login");
                        Log.d(TAG, "init Login 1");
                        login(mActivity);
                    }
                }
                break;
                // Payload is [activity, username, password, login type, third id, token]; the last
                // two slots are read only for types 2 to 5. Type 1 is account login, 0 is guest,
                // and 2 to 5 are third-party logins, where the password slot carries the
                // third-party token. Any other type shows progress but starts no request.
                case 3: { //开始登录
                    Logger.debug(TAG, "LOGIN_START");
                    // Cleared here so that onNewIntent stops reopening the login screens once a
                    // request is under way.
                    IS_DOING_LOGIN = false;
                    trackEvent("login_start");
                    HRGBaseActivity context = (HRGBaseActivity) params[0];
                    context.showProgress();
                    String username = (String) params[1];
                    String password = (String) params[2];
                    int logintype = (Integer) params[3];

                    switch (logintype) {
                        case 1:
                            AccountLogin.login(username, password, context);
                            break;

                        case 0:
                            AccountLogin.guestLogin(context);
                            break;

                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            String account = username, thirdId = (String) params[4], thirdToken = password, token = (String) params[5];
                            AccountLogin.thirdLogin(account, thirdId, thirdToken, token, context);
                            break;
                    }
                }
                break;

                // Payload is [ErrorCode, user JSON, login type, activity]. A success with an empty
                // uid is shown as FAIL and stops there. If a user is already logged in and no
                // account switch is in progress, the new data only refreshes the saved account,
                // and the game gets no callback.
                case 4: { //登录完成
                    Logger.debug(TAG, "LOGIN_FINSH");
                    IS_DOING_LOGIN = false;
                    ErrorCode code = (ErrorCode) params[0];
                    String json = (String) params[1];
                    int logintype = (Integer) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.dismissProgress();
                    if (code == ErrorCode.SUCCESS) {
                        HRGUser user = JsonHelper.getUserBean(json);
                        user.setAccountType(logintype);

                        String uid = user.getUid();
                        if (uid == null || "".equals(uid)) {
                            SnackbarUtil.showErrorCode(context, ErrorCode.FAIL);
                            return;
                        }
                        trackEvent("login_complete");

                        if (SDKConfig.getInstance().isLogined()
                                && !SDKConfig.getInstance().is_isChangingAccount()) {
                            Logger.info(TAG, "User has logined.");
                            AccountUtil.getInstance().updateAccount(user);
                            context.finish();
                            return;
                        }

                        // Otherwise the user becomes the current account and the logged-in flag
                        // and uid are stored. The floating button is shown before any callback
                        // fires.
                        String token = user.getToken();

                        AccountUtil.getInstance().switchAccount(user);
                        SDKConfig.getInstance().setLogined(true);
                        SDKConfig.getInstance().setUid(uid);

                        FloatCircleManager.getInstance().show();

                        AppsFlyerSDK.trackLogin(uid);
                        FireBaseStatic.trackEvent(uid, "login");

                        FacebookEvent.logEvent("SDKLogin");
                        // Type 1 logs EmailLogin, 2 FBLogin, 3 GoogleLogin and 0 GuestLogin; types
                        // 4 and 5 log only SDKLogin.
                        switch (logintype) {
                            case 1:
                                FacebookEvent.logEvent("EmailLogin");
                                break;
                            case 2:
                                FacebookEvent.logEvent("FBLogin");
                                break;
                            case 3:
                                FacebookEvent.logEvent("GoogleLogin");
                                break;
                            case 0:
                                FacebookEvent.logEvent("GuestLogin");
                                break;
                        }

                        // The switching flag is set by showSdkAccount and cleared by login. When
                        // set, it picks switchAccountResult over loginResult. It is cleared
                        // afterwards so the next finish counts as a plain login.
                        if (SDKConfig.getInstance().is_isChangingAccount()) {
                            EventDispatcher.getInstance().switchAccountResult(code, uid, token);
                        } else {
                            EventDispatcher.getInstance().loginResult(code, uid, token);
                        }
                        SDKConfig.getInstance().set_isChangingAccount(false);

                        SnackbarUtil.show(context, "hrg_toast_login_success");
                        context.finish();
                    } else {
                        SnackbarUtil.showErrorCode(context, code);
                        trackEvent("login_fail");
                    }
                }
                break;
                // Payload is [username, password, activity].
                case 5: { //开始注册
                    Logger.debug(TAG, "REGIST_START");
                    String username = (String) params[0];
                    String password = (String) params[1];
                    HRGBaseActivity context = (HRGBaseActivity) params[2];
                    context.showProgress();
                    AccountRegister.register(username, password, context);
                }
                break;
                // Payload is [ErrorCode, user JSON, activity]. On success it chains into a type 1
                // login with the email and password of the returned user. The login is posted as a
                // new message, so it runs after this case returns.
                case 6: { //注册完成
                    Logger.debug(TAG, "REGIST_FINSH");
                    ErrorCode code = (ErrorCode) params[0];
                    String json = (String) params[1];
                    HRGBaseActivity context = (HRGBaseActivity) params[2];
                    context.dismissProgress();
                    if (code == ErrorCode.SUCCESS) {
                        HRGUser user = JsonHelper.getUserBean(json);

                        Message msg2 = Message.obtain();  //注册成功后执行登录
                        msg2.what = 3;
                        msg2.obj = new Object[]{context, user.getEmail(), user.getPassword(), 1};
                        mHandler.sendMessage(msg2);

                        FacebookEvent.logEvent("Registration");
                        trackEvent("register_complete");
                    } else {
                        SnackbarUtil.showErrorCode(context, code);
                    }
                }
                break;
                // Payload is [username, password, verification code, activity].
                case 7: { //开始绑定
                    Logger.debug(TAG, "BIND_START");
                    String username = (String) params[0];
                    String password = (String) params[1];
                    String code = (String) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.showProgress();
                    BindBehavior.bindEmail(username, password, code, context);
                }
                break;
                // Reads the ErrorCode from slot 0, the activity from slot 2, and the username and
                // password from slots 3 and 4. On success it logs in again with those credentials
                // as a type 1 login.
                case 8: { //绑定完成
                    Logger.debug(TAG, "BIND_FINSH");
                    ErrorCode code = (ErrorCode) params[0];
                    HRGBaseActivity context = (HRGBaseActivity) params[2];
                    context.dismissProgress();
                    String username = (String) params[3];
                    String password = (String) params[4];
                    if (code == ErrorCode.SUCCESS) {
                        SnackbarUtil.show(context, "hrg_toast_bind_email_success");

                        Message msg2 = Message.obtain();  //绑定成功后执行登录
                        msg2.what = 3;
                        msg2.obj = new Object[]{context, username, password, 1};
                        mHandler.sendMessage(msg2);
                    } else {
                        SnackbarUtil.showErrorCode(context, code);
                    }
                }
                break;
                // Payload is [uid, old password, new password, activity].
                case 9: { //开始修改密码
                    Logger.debug(TAG, "CHANGE_START");
                    String uid = (String) params[0];
                    String oldpass = (String) params[1];
                    String newpass = (String) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.showProgress();
                    PasswordBehavior.changePassword(uid, oldpass, newpass, context);
                }
                break;
                case 10: { //修改密码完成
                    Logger.debug(TAG, "CHANGE_FINSH");
                    ErrorCode code = (ErrorCode) params[0];
                    // params is [ErrorCode, uid, new password, activity]. The username for the
                    // follow-up login is the email of that uid's saved account.
                    String uid = (String) params[1];
                    String newpass = (String) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.dismissProgress();
                    // The email is read before the result is checked, so this lookup runs on both
                    // success and failure.
                    String username = AccountUtil.getInstance().getUserBean(uid).getEmail();
                    if (code == ErrorCode.SUCCESS) {
                        Message msg2 = Message.obtain();  //修改密码成功后执行登录
                        msg2.what = 3;
                        msg2.obj = new Object[]{context, username, newpass, 1};
                        mHandler.sendMessage(msg2);
                    } else {
                        SnackbarUtil.showErrorCode(context, code);
                    }
                }
                break;
                // Payload is [activity, account, third id, login type, third token, token]. Only
                // types 2 and 3 start a bind, passing an empty string as the second argument;
                // other types start no request.
                case 18: { //开始三方绑定
                    Logger.debug(TAG, "BIND_THIRD_START");
                    HRGBaseActivity context = (HRGBaseActivity) params[0];
                    context.showProgress();
                    String account = (String) params[1];
                    String thirdId = (String) params[2];
                    int logintype = (Integer) params[3];
                    switch (logintype) {
                        case 2:
                        case 3: {
                            String thirdToken = (String) params[4];
                            String token = (String) params[5];
                            AccountLogin.thirdBind(account, "", thirdToken, thirdId, token, context);
                        }
                        break;
                    }
                }
                break;
                // Payload is [ErrorCode, user JSON, login type, activity]. On success the bound
                // user is saved, made current and marked logged in. The analytics calls are
                // wrapped in try blocks, so a failure there cannot stop the finish and callback
                // below.
                case 19: { //三方绑定完成
                    Logger.debug(TAG, "BIND_THIRD_FINSH");
                    IS_DOING_LOGIN = false;
                    ErrorCode code = (ErrorCode) params[0];
                    Logger.debug(TAG, "BIND_THIRD_FINSH:" + code);
                    String json = (String) params[1];
                    int logintype = (Integer) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.dismissProgress();
                    if (code == ErrorCode.SUCCESS) {
                        HRGUser user = JsonHelper.getUserBean(json);
                        user.setAccountType(logintype);
                        AccountUtil.getInstance().updateAccount(user);

                        String uid = user.getUid();
                        String token = user.getToken();

                        AccountUtil.getInstance().switchAccount(user);
                        SDKConfig.getInstance().setLogined(true);

                        FloatCircleManager.getInstance().show();
                        switch (logintype) {
                            case 2:
                                // fb绑定成功
                                try {
                                    AppsFlyerSDK.trackEvent(user.getUid(), "bind facebook succeed");
                                    FireBaseStatic.trackEvent(user.getUid(), "bind facebook succeed");
                                    FacebookEvent.logEvent("bind facebook succeed");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                // google绑定成功
                                try {
                                    AppsFlyerSDK.trackEvent(user.getUid(), "bind google succeed");
                                    FireBaseStatic.trackEvent(user.getUid(), "bind google succeed");
                                    FacebookEvent.logEvent("bind google succeed");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // During an account switch the screen just closes, with no game callback,
                        // and the switch flag is cleared. Otherwise the game gets loginResult.
                        if (SDKConfig.getInstance().is_isChangingAccount()) {
                            SDKConfig.getInstance().set_isChangingAccount(false);
                            context.finish();
                        } else {
                            EventDispatcher.getInstance().loginResult(code, uid, token);
                            context.finish();
                        }
                        ToastUtil.showWithResName("hrg_toast_bind_email_success");
                    } else {
                        ToastUtil.showWithErrorCode(code);
                        SnackbarUtil.showErrorCode(context, code);
                    }
                }
                break;
                // Payload is [username, code type string, activity]. It shows progress indicator
                // 0, which case 12 dismisses.
                case 11: { //开始获取验证码
                    Logger.debug(TAG, "GETVERCODE_START");
                    String username = (String) params[0];
                    String type = (String) params[1];
                    HRGBaseActivity context = (HRGBaseActivity) params[2];
                    context.showProgress(0);
                    VerifycodeBehavior.sendEmailCode(username, type, context);
                }
                break;
                // Payload is [ErrorCode, activity]. The activity must be the forgot-password
                // screen, because changeSendState is called on it; state 1 is set after a
                // successful send.
                case 12: { //获取验证码完成
                    Logger.debug(TAG, "GETVERCODE_FINSH");
                    ErrorCode code = (ErrorCode) params[0];
                    HRGForgotPasswordActivity context = (HRGForgotPasswordActivity) params[1];
                    context.dismissProgress(0);
                    if (code == ErrorCode.SUCCESS) {
                        SnackbarUtil.show(context, "hrg_toast_code_send_success");
                        context.changeSendState(1);
                    } else {
                        SnackbarUtil.showErrorCode(context, code);
                    }
                }
                break;
                // Payload is [username, int type, code, activity]. It shows progress indicator 1,
                // which case 14 dismisses.
                case 13: {  //开始校验验证码
                    Logger.debug(TAG, "VALIVERCODE_STRAT");
                    String username = (String) params[0];
                    int type = (Integer) params[1];
                    String code = (String) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.showProgress(1);
                    VerifycodeBehavior.validateCode(username, type, code, context);
                }
                break;
                // Payload is [ErrorCode, username, type, activity]. On success the reset-password
                // screen opens, with the email under "email" and the type value under the "code"
                // extra.
                case 14: {  //校验验证码完成
                    Logger.debug(TAG, "VALIVERCODE_FINSH");
                    ErrorCode code = (ErrorCode) params[0];
                    String username = (String) params[1];
                    int type = (Integer) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.dismissProgress(1);
                    if (code == ErrorCode.SUCCESS) {
                        Intent intent = new Intent();
                        intent.putExtra("email", username);
                        intent.putExtra("code", type);
                        ActivityManager.startActivity(context, HRGResetPasswordActivity.class, intent);
                    } else {
                        SnackbarUtil.showErrorCode(context, code);
                    }
                }
                break;
                // Payload is [username, int code, new password, activity].
                case 15: {  //开始重置密码
                    Logger.debug(TAG, "RESET_START");
                    String username = (String) params[0];
                    int code = (Integer) params[1];
                    String newpass = (String) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.showProgress();
                    PasswordBehavior.resetPassword(username, code, newpass, context);
                }
                break;
                // Payload is [ErrorCode, username, new password, activity]. Success chains into a
                // type 1 login with the new password.
                case 16: {  //重置密码完成
                    Logger.debug(TAG, "RESET_FINSH");
                    ErrorCode code = (ErrorCode) params[0];
                    String username = (String) params[1];
                    String newpass = (String) params[2];
                    HRGBaseActivity context = (HRGBaseActivity) params[3];
                    context.dismissProgress();
                    if (code == ErrorCode.SUCCESS) {
                        Message msg2 = Message.obtain();  //重置密码成功后执行登录
                        msg2.what = 3;
                        msg2.obj = new Object[]{context, username, newpass, 1};
                        mHandler.sendMessage(msg2);
                    } else {
                        SnackbarUtil.showErrorCode(context, code);
                    }
                }
                break;
            }
        }
    };

    public Activity getGameActivity() {
        return mActivity;
    }

    /**
     * The handler also posts to itself, chaining a login after register, bind, password change and
     * reset.
     */
    public Handler getHandler() { // 获取SDK的handler，供其他SDK模块在异步回调时与SDK交互
        return mHandler;
    }

    /**
     * 设置参数
     * @param env
     */
    public void setEnv(String env) {
        // Queues a GetSdkInfoTask for the given env on HttpTaskManager. It does not touch this
        // class's init state or activity.
        GetSdkInfoTask task = new GetSdkInfoTask(env);
        HttpTaskManager.getInstance().add(task);
    }

    /**
     * 初始化sdk
     *
     * @param act
     * @param callback  SDK回调函数
     */
    public void init(final Activity act, HRGGameSDKCallback callback) {
        // The argument checks report FAIL through EventDispatcher and return before anything is
        // stored, so mActivity keeps its earlier value.
        if (act == null) {
            Logger.error(TAG, "SDK init fail, context is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }
        if (callback == null) {
            Logger.error(TAG, "SDK init fail, callback is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        // Firebase, the FCM token request and the Play Services check run before the manifest
        // checks, so they happen even if the ids turn out empty. Missing Play Services only shows
        // a toast, and init carries on.
        FireBaseStatic.init(act);
        FcmSDK.getToken();
        if (!GoogleSDK.isGooglePlayServiceAvailable()) {
            ToastUtil.showWithMsg("Google Play Services are not available.");
        }

        EventDispatcher.getInstance().setOuterCallback(callback);
        mActivity = act;

        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        String channelArea = ManifestUtil.CHANNEL_AREA;

        SDKConfig.getInstance().setChannel_area(channelArea);

        boolean showPolicy = ManifestUtil.ENABLE_SHOWPOLICY;
        SDKConfig.getInstance().setCanShowPolicy(showPolicy);
        boolean enableK9 = ManifestUtil.ENABLE_SUPPORTK9;
        SDKConfig.getInstance().setSupport_k9(enableK9);

        // Game id, app id and secret key all come from the manifest. Any empty one fails init
        // here, before the HTTP client or the SDKConfig.init call.
        if (StringUtil.isEmpty(gameId) || StringUtil.isEmpty(appId) || StringUtil.isEmpty(appKey)) {
            Logger.error(TAG, "SDK init fail, appid, gameid or appkey is incorrect.");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
        } else {
            // 初始化HTTP客户端
            SDKHttpHelper.init();

            // The advertising id and the limit-ad-tracking flag are read on a separate thread and
            // stored in SDKConfig whenever that thread finishes. There is no ordering against the
            // SDKConfig.init call below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DeviceInfo deviceInfo = new DeviceInfo(act);
                    String advertisingId = deviceInfo.getAdvertisingId();
                    SDKConfig.getInstance().setAdvertising_id(advertisingId);
                    SDKConfig.getInstance().setIslimitadtracking(deviceInfo.getIsLimitadTracking());
                }
            }).start();

            // 初始化SDK
            SDKConfig.getInstance().init();
        }
    }

    /**
     * 分享图片
     * @param picPath
     */
    public void showWithPicPath(String picPath) {
        ShareUtil.showWithPicPath(picPath);
    }

    /**
     * 平台登录接口
     *
     * @param activity
     */
    public void login(Activity activity) {
        if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return;
        }
        // Marks the request before the init check so a pending init can replay it. Example: login
        // before init sets loginPressed, calls SDKConfig.init() and returns. The later success
        // message then calls login(mActivity), which passes the check and clears the flag.
        loginPressed = true;
        if (!SDKConfig.getInstance().isInited()) {
            Logger.info(TAG, "SDK should init first!");
            // 重试初始化
            SDKConfig.getInstance().init();
            return;
        }
        loginPressed = false;

        // 初始化Firebase数据
        FireBaseStatic.init(activity);

        // A plain login is never an account switch, so the flag set by showSdkAccount is cleared
        // here.
        SDKConfig.getInstance().set_isChangingAccount(false);

        // An existing login is only logged; the flow below still runs.
        if (SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "user has logined");
        }

        try {
            // A guest value above 1, such as 2, skips every screen and logs in as guest at once;
            // values 0 or 1 fall through. If the login config or its data is missing, the
            // exception is caught and the screens open.
            int guest = SDKConfig.getInstance().getLoginConfig().getData().getGuest();
            if (guest > 1) {
                AccountLogin.guestLogin(activity);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        trackEvent("login_init");

        // Set before the screen opens, so onNewIntent can reopen the flow until a login message
        // clears it. Saved accounts lead to the account menu; with none, the home screen opens.
        IS_DOING_LOGIN = true;
        if (AccountUtil.getInstance().existAccount()) {
            ActivityManager.startActivityNotFinish(activity, HRGAccountMenuActivity.class);
        } else {
            ActivityManager.startActivityNotFinish(activity, HRGHomeActivity.class);
        }
    }

    /**
     * 打开SDK账号界面
     *
     * @param activity
     */
    public void showSdkAccount(Activity activity) {
        if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return;
        }
        // Unlike login, this does not retry init; it just returns.
        if (!SDKConfig.getInstance().isInited()) {
            Logger.info(TAG, "SDK should init first!");
            return;
        }

        IS_DOING_LOGIN = true;
        // Marks an account switch. The login-finish message then reports switchAccountResult and
        // bypasses the already-logged-in shortcut.
        SDKConfig.getInstance().set_isChangingAccount(true);
        ActivityManager.startActivityNotFinish(activity, HRGAccountMenuActivity.class);
    }

    /**
     * 支付
     *
     * @param activity
     * @param order
     */
    public void pay(Activity activity, HRGOrder order) {
        if (activity == null) {
            Logger.debug(TAG, "pay fail, activity is null");
            return;
        }
        // Each rejection here only logs; the game gets no callback.
        if (!SDKConfig.getInstance().isInited() || !SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "pay fail, not init or not login");
            return;
        }
        // No purchase starts unless order.check() passes.
        if (!order.check()) {
            Logger.debug(TAG, "pay fail, orderid or productid is null");
            return;
        }

        OrderInfo orderInfo = new OrderInfo(order);
        // The purchase is keyed by the product id of the OrderInfo built from the game's order.
        NewGooglePay.getInstance().pay(orderInfo.getProductId(), orderInfo, activity);
    }

    /**
     * 设置游戏角色信息，帐号注册/账号登录/各种级别之后，必须调用
     *
     * @param roleid            角色id
     * @param serverid          服务器id
     * @param rolelevel         角色等级
     * @param trigger           触发事件,0 角色创建 1 进入游戏 2 角色升级
     */
    public void setGameInfo(final String roleid, final String serverid, final int rolelevel, int trigger) {
        // Null ids leave the stored values unchanged, while empty strings are stored as given.
        if (roleid != null) {
            SDKConfig.getInstance().setRoleId(roleid);
        }
        if (serverid != null) {
            SDKConfig.getInstance().setServerId(serverid);
        }

        // Level-up (2) sends no report. Creating a role (0) and entering the game (1) report on
        // new threads. Each thread prepares a Looper before the report runs, then quits it so the
        // thread ends once the queued work is delivered.
        if (trigger != LEVEL_UP) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    DataBehavior.afInfoReport();
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();
            // The ad report is skipped when the channel area from the manifest is HRG_HMT.
            if (!SDKConfig.getInstance().getChannel_area().equals("HRG_HMT")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataBehavior.adInfoReport();
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
            }
        }

        if (trigger == CREATE_ROLE) {
            // Both trackers read the uid from the current account, so creating a role needs a
            // logged-in user.
            AppsFlyerSDK.trackCreateRole(AccountUtil.getInstance().getCurrentUser().getUid());
            FireBaseStatic.trackEvent(AccountUtil.getInstance().getCurrentUser().getUid(), "create_role");

        } else if (trigger == ENTER_GAME) {
            // Checks the arguments, not the stored ids. Example: setGameInfo(null, "s1", 5,
            // ENTER_GAME) stores server s1 and keeps the old role id. It starts the info reports,
            // then logs an error and sends no enter-game report or events.
            if (!StringUtil.isEmpty(roleid) && !StringUtil.isEmpty(serverid)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        DataBehavior.enterGame(serverid, roleid);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();

                FacebookEvent.logEvent("EnterMainCity");
                trackEvent("enter_game");
            } else {
                Logger.error(TAG, "setGameInfo fail, role id、server id or server name is null");
            }
        }
    }

    /**
     * 注销
     */
    public void logout() {
        // Logs out through AccountLogout, then hides the floating button that login shows.
        AccountLogout.logout();
        FloatCircleManager.getInstance().hide();
    }

    public void startFBActivity(Activity activity) {
        // Opens the Facebook activity only when the remote config enables it; otherwise it shows
        // an upcoming-feature toast.
        if (SDKConfig.getInstance().getConfig().getData().isFbActivityOpen()) {
            FacebookSDK.startFBActivity(activity);
        } else {
            ToastUtil.showWithResName(activity, "hrg_fb_toast_upcoming");
        }
    }

    // 分享图片
    public void shareImage(Activity activity, int type, String path) {
        // Type 0 shares through Facebook and type 1 through LINE; both report the outcome with
        // shareResult. Any other type does nothing and sends no result.
        if (type == SHARE_TYPE_FACEBOOK) {
            FacebookSDK.sharePhoto(activity, path, new FacebookSDK.Callback() {
                @Override
                public void onSuccess() {
                    EventDispatcher.getInstance().shareResult(ErrorCode.SUCCESS);
                }

                @Override
                public void onFailure(String error) {
                    Log.e(TAG, "Facebook share error:" + error);
                    EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
                }
            });
        } else if (type == SHARE_TYPE_LINE) {
            new LineShare(activity, new LineShare.Callback() {
                @Override
                public void onSuccess() {
                    EventDispatcher.getInstance().shareResult(ErrorCode.SUCCESS);
                }

                @Override
                public void onFailure(String error) {
                    Log.d(TAG, "Line share error:" + error);
                    EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
                }
            }).sharePicture(path);
        }
    }

    /**
     * 角色升级后调用，角色升级时发送事件到广告数据采集
     *
     * @param level
     */
    public void trackChapter(int level) {
        // Reads the uid from the current account, so it needs a logged-in user.
        AppsFlyerSDK.trackChapter(AccountUtil.getInstance().getCurrentUser().getUid(), level);
    }

    public void onStart() {
        // Screenshot listening resumes only if initScreenshotListener created the manager.
        GoogleSDK.onStart();
        if (screenShotManager != null){
            Logger.info(TAG, "onStart, screenShotManager start");
            screenShotManager.startListen();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // When the activity gets a new intent while a login screen is open and no login message
        // has run yet, the login flow reopens.
        if (IS_DOING_LOGIN) {
            login(activity);
        }
    }

    public void onStop() {
        if (screenShotManager != null){
            Logger.info(TAG, "onStop, screenShotManager stop");
            screenShotManager.stopListen();
        }
    }

    public void onDestroy() {
        // Applies the app entry stored at init through the icon switch, using the activity saved
        // by init.
        Tools.switchAppIcon(mActivity, SDKConfig.getInstance().getApp_entry());
        GoogleSDK.onDestroy();
    }

    public String getPushToken() {
        return FcmSDK.getFcm_token();
    }

    /**
     * onActivityResult回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 10005 and 64206 go to ShareUtil and are reported as handled. 10005 falls through,
        // so ShareUtil.onActivityResult runs twice for it. 10000 and 10001 go to GoogleSDK, and
        // its answer is returned. Any other code returns false, leaving it to the game.
        switch (requestCode) {
            case 10005:
                ShareUtil.onActivityResult(requestCode, resultCode, data);
                // 继续执行下面的分享回调
            case 64206:
                ShareUtil.onActivityResult(requestCode, resultCode, data);
                return true;
            case 10000:
            case 10001:
                return GoogleSDK.onActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    /**
     * Runs TransactionScanner on its own thread. If that thread dies from an uncaught exception,
     * the handler calls scan again, which starts a fresh scanner thread. The scanner therefore
     * restarts after each crash.
     */
    private void scan() {
        TransactionScanner scanner = new TransactionScanner(TransactionHelper.getInstance(HRGGameApplication.getAppContext()));
        Thread thread = new Thread(scanner);

        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                scan();
            }
        });

        thread.start();
    }

    private void initScreenshotListener(final Activity activity){
        // 是否允许分享
        if (!SDKConfig.getInstance().getConfig().getData().isAllowShare()){
            return;
        }
        screenShotManager = ScreenShotManager.newInstance(activity);
        // Each screenshot shows a share bar with Facebook and LINE buttons for that image.
        screenShotManager.setListener(new ScreenShotManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                Log.i(TAG, "Screenshot successful, imagePath:" + imagePath);
                ShareView shareView = new ShareView(activity);
                shareView.setFbClickListener(new ShareView.OnShareItemClickListener() {
                    @Override
                    public void onClicked() {
                        // The share is reported to the server only when logged in with both a
                        // server id and a role id set by setGameInfo. The share itself goes ahead
                        // either way.
                        if (SDKConfig.getInstance().isLogined()
                                && !TextUtils.isEmpty(SDKConfig.getInstance().getServerId())
                                && !TextUtils.isEmpty(SDKConfig.getInstance().getRoleId())){
                            DataBehavior.shareReport(1, "FB", "");
                        }
                        // Success is silent and only a failure shows a toast. Unlike shareImage,
                        // this path sends nothing to EventDispatcher.
                        FacebookSDK.sharePhoto(activity, imagePath, new FacebookSDK.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(String msg) {
                                Log.d(TAG, "FacebookShare:" + msg);
                                ToastUtil.showWithResName(activity, "gf_screenshot_share_fail_tips");
                            }
                        });
                    }
                });
                shareView.setLineClickListener(new ShareView.OnShareItemClickListener() {
                    @Override
                    public void onClicked() {
                        if (SDKConfig.getInstance().isLogined()
                                && !TextUtils.isEmpty(SDKConfig.getInstance().getServerId())
                                && !TextUtils.isEmpty(SDKConfig.getInstance().getRoleId())){
                            DataBehavior.shareReport(1, "LINE", "");
                        }
                        // Follows the same rules as the Facebook button: report only with login,
                        // server and role set, and toast on failure.
                        LineShare lineShare = new LineShare(activity, new LineShare.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(String msg) {
                                Log.d(TAG, "LineShare:" + msg);
                                ToastUtil.showWithResName(activity, "gf_screenshot_share_fail_tips");
                            }
                        });
                        // 调用图片分享方法
                        lineShare.sharePicture(imagePath);
                    }
                });
                // The share bar stays for 5 seconds.
                shareView.show(5);
            }
        });
        Logger.info(TAG, "init, screenShotManager start");
        // Listening starts at once; onStop and onStart then pause and resume it.
        screenShotManager.startListen();
    }

    public String getAppsFlyerDeviceID(){
        return AppsFlyerSDK.getAppsFlyerDeviceID();
    }

    /**
     * Example: with no current account, or a null or empty uid, the event is sent as uid
     * "unknown". Any exception while reading the uid is caught and treated the same way. Each
     * event goes to both AppsFlyer and Firebase.
     */
    public void trackEvent(String type) {
        String uid = "";
        try {
            uid = AccountUtil.getInstance().getCurrentUser().getUid();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (uid == null || uid.equals("")){
            uid = "unknown";
        }
        AppsFlyerSDK.trackEvent(uid, type);
        FireBaseStatic.trackEvent(uid, type);
    }

    /**
     * Expects JSON such as {"goods_list":["p1","p2"]}, which gives the list [p1, p2] for
     * NewGooglePay. Invalid JSON or a missing goods_list is caught, and no query is made.
     */
    public void getGoodsInfo(String json){
        Log.d(TAG, "getGoodsInfo:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            List<String> goods = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("goods_list");
            for (int i = 0; i < array.length(); i++) {
                goods.add(array.getString(i));
            }
            Log.d(TAG, "getGoodsInfo = " + goods.toString());
            NewGooglePay.getInstance().getGoodsInfo(goods);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trigger values for setGameInfo; only LEVEL_UP skips the info reports.
     */
    public static final int CREATE_ROLE = 0;//创建角色
    public static final int ENTER_GAME = 1;//游戏进入
    public static final int LEVEL_UP = 2;//游戏升级
    /**
     * Type values accepted by shareImage.
     */
    public static final int SHARE_TYPE_FACEBOOK = 0;
    public static final int SHARE_TYPE_LINE = 1;
}

/*
 * Serves as the game's single entry point to the SDK: a lazily built singleton keeps the game
 * activity, forwards lifecycle calls and activity results, and exposes init, login, pay and
 * game-info reporting. Account flows run through mHandler. A screen posts a start message holding
 * an Object array, the handler calls a behavior class, and the matching finish message closes the
 * progress view and either shows an error or posts LOGIN_START again, so registration, binding,
 * password change and reset all end in an email login. A successful INIT_FINSH stores the server
 * config, creates googlePay and marks the SDK inited, and login, pay and sharing depend on that.
 */
package com.gf.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gf.sdk.bean.GFOrder;
import com.gf.sdk.bean.GFUser;
import com.gf.sdk.bean.GameConfig;
import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.behavior.AccountLogin;
import com.gf.sdk.behavior.AccountLogout;
import com.gf.sdk.behavior.AccountRegister;
import com.gf.sdk.behavior.BindBehavior;
import com.gf.sdk.behavior.DataBehavior;
import com.gf.sdk.behavior.EventDispatcher;
import com.gf.sdk.behavior.PasswordBehavior;
import com.gf.sdk.behavior.VerifycodeBehavior;
import com.gf.sdk.callback.GFGameSDKCallback;
import com.gf.sdk.constants.AccountType;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.constants.RequestCode;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.HttpTaskManager;
import com.gf.sdk.http.task.GetSdkInfoTask;
import com.gf.sdk.third.adjust.AdjustSDK;
import com.gf.sdk.third.facebook.FacebookEvent;
import com.gf.sdk.third.facebook.FacebookSDK;
import com.gf.sdk.third.fcm.FcmSDK;
import com.gf.sdk.third.google.GoogleAccount;
import com.gf.sdk.third.google.GooglePay;
import com.gf.sdk.third.line.LineSDK;
import com.gf.sdk.third.tw.TwSDK;
import com.gf.sdk.ui.GFAccountMenuActivity;
import com.gf.sdk.ui.GFBaseActivity;
import com.gf.sdk.ui.GFForgotPasswordActivity;
import com.gf.sdk.ui.GFHomeActivity;
import com.gf.sdk.ui.GFResetPasswordActivity;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.StringUtil;
import com.gf.sdk.utils.ToastUtil;
import com.gf.sdk.views.FloatCircleManager;
import com.google.gson.Gson;
import com.rendanex.third.line.share.LineShare;
import com.rendanex.utils.screenshot.ScreenShotManager;
import com.rendanex.utils.shareview.ShareView;

public class GFGameSDK {

    private static final String TAG = "Main";
    /**
     * The field is volatile so that a thread seeing a non-null _instance also sees the finished
     * constructor, which the double check in getInstance relies on.
     */
    private static volatile GFGameSDK _instance;

    /**
     * Set only by init; INIT_FINSH uses it to start Line, Tw, the screenshot listener and Google
     * Pay, and to rerun login.
     */
    private Activity mActivity;

    /**
     * Stays null unless the server config allows sharing, so onStart and onStop check it before
     * use.
     */
    private ScreenShotManager screenShotManager;
    /**
     * Created in INIT_FINSH just before the SDK is marked inited, so pay, which requires isInited,
     * finds it set; lifecycle and result methods check for null because they can run earlier.
     */
    private GooglePay googlePay;
    
    /**
     * Event types for setGameInfo: CREATE_ROLE logs registration events, ENTER_GAME reports game
     * entry, LEVEL_UP logs the level, and any other value only stores the role data.
     */
    public static final int CREATE_ROLE = 0;
    public static final int ENTER_GAME = 1;
    public static final int LEVEL_UP = 2;

    /**
     * The null check is repeated inside the lock, so two threads racing here still share one
     * instance.
     */
    public static GFGameSDK getInstance() {
        if (_instance == null) {
            synchronized (GFGameSDK.class) {
                if (_instance == null) {
                    _instance = new GFGameSDK();
                }
            }
        }
        return _instance;
    }

    private GFGameSDK() {

    }

    public Activity getGameActivity() {
        return this.mActivity;
    }

    /**
     * Only login sets this to true, and nothing here sets it back, so once login has been tried,
     * each later successful INIT_FINSH starts login again with mActivity.
     */
    private boolean loginPressed = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs one, normally the main thread. Each message's obj must be a non-empty
     * Object[] or it is dropped after a log line. Parameters are cast by position, so a sender
     * that uses the wrong order or type causes a ClassCastException.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object[] paramArray = msg.obj instanceof Object[] ? (Object[]) msg.obj : null;
                if (null == paramArray || paramArray.length == 0) {
                    Logger.debug(TAG, "paramArray is null or empty");
                    return;
                }

                // account types in the params: 0 guest, 1 email, 2 facebook, 3 google, 4 line, 5 tw
                switch (msg.what) {
                    // INIT_FINSH params are [ErrorCode, config JSON], and the JSON is parsed by
                    // Gson into GameConfig. The config must be stored before
                    // initScreenshotListener reads its share flag. setInited(true) must follow
                    // googlePay creation and come before the login retry, since login would
                    // otherwise see the SDK as not inited and call SDKConfig.init again. The game
                    // gets initResult on success and on failure.
                    case MSGConst.INIT_FINSH:{
                        ErrorCode code = (ErrorCode)paramArray[0];
                        if (code == ErrorCode.SUCCESS) {
                            String config = (String)paramArray[1];
                            Gson gson = new Gson();
                            GameConfig gameConfig = gson.fromJson(config, GameConfig.class);
                            SDKConfig.getInstance().setConfig(gameConfig);

                            AccountUtil.getInstance().init();

                            FacebookSDK.init(GFGameApplication.getAppContext());

                            LineSDK.init(mActivity);
                            TwSDK.init(mActivity);

                            scan();

                            initScreenshotListener(mActivity);

                            googlePay = new GooglePay(mActivity);

                            SDKConfig.getInstance().setInited(true);

                            if (loginPressed) {
                                Logger.debug(TAG, "init retry success, start login");
                                login(mActivity);
                            }
                        } else {
                            Logger.error(TAG, "SDK init failed, code = " + code);
                        }

                        EventDispatcher.getInstance().initResult(code);
                        break;
                    }
                    // Message 3 starts a login with params [activity, email or third-party uid,
                    // password or third-party user name, account type, platform name, third-party
                    // email]. Indexes 4 and 5 are read only for types 2 to 5, so guest and email
                    // logins may send just four entries.
                    case MSGConst.LOGIN_START:{
                        Logger.debug(TAG, "LOGIN_START");
                        // The progress view shown here is closed by the LOGIN_FINSH handler.
                        GFBaseActivity activity = (GFBaseActivity) paramArray[0];
                        activity.showProgress();

                        String email = (String) paramArray[1];
                        String password = (String) paramArray[2];
                        // The type at index 3 is unboxed from an Integer; an unknown type starts
                        // no request and leaves the progress view showing.
                        switch ((int)paramArray[3]) {
                            case AccountType.GUEST:
                                AccountLogin.guestLogin(activity);
                                break;
                            case AccountType.EMAIL:
                                AccountLogin.login(email, password, activity);
                                break;
                            case AccountType.FACEBOOK:
                            case AccountType.GOOGLE:
                            case AccountType.LINE:
                            case AccountType.TW:
                                String loginType = (String)paramArray[4];
                                String thirdEmail = (String)paramArray[5];
                                AccountLogin.thirdLogin(email, loginType, password, thirdEmail, activity);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // LOGIN_FINSH params are [ErrorCode, user JSON, account type, activity]; the
                    // progress view closes whatever the code is.
                    case MSGConst.LOGIN_FINSH:{
                        Logger.debug(TAG, "LOGIN_FINSH");
                        ErrorCode code = (ErrorCode) paramArray[0];
                        String userJson = (String) paramArray[1];
                        int type = (int) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.dismissProgress();
                        if (code == ErrorCode.SUCCESS) {
                            GFUser user = JsonHelper.getUserBean(userJson);

                            // The type is stored on the parsed user and then picks the Adjust
                            // login event; a type outside guest to tw sends no Adjust event.
                            user.setAccountType(type);

                            //adjust setting
                            switch (type) {
                                case AccountType.GUEST:
                                    AdjustSDK.loginSuccess(AdjustSDK.LoginType.GUEST);
                                    break;
                                case AccountType.EMAIL:
                                    AdjustSDK.loginSuccess(AdjustSDK.LoginType.EMAIL);
                                    break;
                                case AccountType.FACEBOOK:
                                    AdjustSDK.loginSuccess(AdjustSDK.LoginType.FB);
                                    break;
                                case AccountType.GOOGLE:
                                    AdjustSDK.loginSuccess(AdjustSDK.LoginType.GOOGLE);
                                    break;
                                case AccountType.LINE:
                                    AdjustSDK.loginSuccess(AdjustSDK.LoginType.LINE);
                                    break;
                                case AccountType.TW:
                                    AdjustSDK.loginSuccess(AdjustSDK.LoginType.TW);
                                    break;
                            }

                            // A login while a user is already logged in only refreshes the stored
                            // account and closes the screen; the game's login callback, the Adjust
                            // session parameters and the floating button stay as the first login
                            // set them.
                            if (SDKConfig.getInstance().isLogined()) {
                                // 已经登录
                                Logger.info(TAG, "User has logined.");
                                AccountUtil.getInstance().updateAccount(user);
                                activity.finish();
                            } else {
                                String uid = user.getUid();
                                String token = user.getToken();

                                // switchAccount runs before setLogined(true), so any later
                                // LOGIN_FINSH takes the update branch above.
                                AccountUtil.getInstance().switchAccount(user);
                                SDKConfig.getInstance().setLogined(true);

                                //facebook login log
                                FacebookEvent.logEvent(FacebookEvent.FB_EVENT_LOGIN);

                                AdjustSDK.addSessionCallbackParameter(AdjustSDK.SESSION_UID, uid);
                                AdjustSDK.addSessionCallbackParameter(AdjustSDK.SESSION_EMAIL, user.getEmail());

                                // Only this branch tells the game about a login, passing the
                                // server's uid and token.
                                EventDispatcher.getInstance().loginResult(code, uid, token);

                                // 显示浮动按钮
                                FloatCircleManager.getInstance().show();

                                activity.finish();
                            }
                        } else {
                             SnackbarUtil.showErrorCode(activity, code);
                        }
                        break;
                    }
                    // REGIST_START params are [email, password, activity].
                    case MSGConst.REGIST_START: {
                        Logger.debug(TAG, "REGIST_START");
                        String email = (String) paramArray[0];
                        String password = (String) paramArray[1];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                        activity.showProgress();
                        AccountRegister.register(email, password, activity);
                        break;
                    }
                    // REGIST_FINSH params are [ErrorCode, user JSON, activity]. On success the new
                    // account is logged in by posting LOGIN_START with four entries taken from the
                    // parsed user, which is enough for the email branch.
                    case MSGConst.REGIST_FINSH: {
                        Logger.debug(TAG, "REGIST_FINSH");
                        ErrorCode code = (ErrorCode) paramArray[0];
                        String userJson = (String) paramArray[1];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                        activity.dismissProgress();
                        if (code == ErrorCode.SUCCESS) {
                            GFUser user = JsonHelper.getUserBean(userJson);

                            Message newMsg = Message.obtain();
                            newMsg.what = MSGConst.LOGIN_START;
                            newMsg.obj = new Object[] {activity, user.getEmail(), user.getPassword(), AccountType.EMAIL};
                            mHandler.sendMessage(newMsg);

                            // The Adjust registration event is logged right after the login
                            // message is queued; the login itself runs later, when the handler
                            // takes that message.
                            AdjustSDK.registerSuccess();
                        } else {
                            SnackbarUtil.showErrorCode(activity, code);
                        }
                        break;
                    }
                    // BIND_START params are [uid, email, password, activity].
                    case MSGConst.BIND_START: {
                        Logger.debug(TAG, "BIND_START");
                        String uid = (String) paramArray[0];
                        String email = (String) paramArray[1];
                        String password = (String) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.showProgress();
                        BindBehavior.bindEmail(uid, email, password, activity);
                        break;
                    }
                    // BIND_FINSH reads the code at index 0, the activity at 2, the email at 3 and
                    // the password at 4; on success that email and password are used for a new
                    // email login.
                    case MSGConst.BIND_FINSH: {
                        Logger.debug(TAG, "BIND_FINSH");
                        ErrorCode code = (ErrorCode) paramArray[0];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                        activity.dismissProgress();

                        final String email = (String) paramArray[3];
                        String password = (String) paramArray[4];

                        if (code == ErrorCode.SUCCESS) {
                            SnackbarUtil.show(activity, "gf_toast_bind_email_success");

                            Message newMsg = Message.obtain();
                            newMsg.what = MSGConst.LOGIN_START;
                            newMsg.obj = new Object[] {activity, email, password, AccountType.EMAIL};
                            mHandler.sendMessage(newMsg);
                        } else {
                            SnackbarUtil.showErrorCode(activity, code);
                        }
                        break;
                    }
                    // CHANGE_START params are [uid, old password, new password, activity].
                    case MSGConst.CHANGE_START: {
                        Logger.debug(TAG, "CHANGE_START");
                        String uid = (String) paramArray[0];
                        String oldPassword = (String) paramArray[1];
                        String newPassword = (String) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.showProgress();
                        PasswordBehavior.changePassword(uid, oldPassword, newPassword, activity);
                        break;
                    }
                    // Message 10 is the password-change result. The email is read from the saved
                    // account of the uid before the code is checked, so that account must be saved
                    // even on failure.
                    case MSGConst.CHANGE_FINSH: {
                        Logger.debug(TAG, "CHANGE_FINSH");
                        ErrorCode code = (ErrorCode) paramArray[0];
                        String uid = (String) paramArray[1];
                        String newPassword = (String) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.dismissProgress();

                        String email = AccountUtil.getInstance().getUserBean(uid).getEmail();

                        // Logging in again with the new password goes through LOGIN_FINSH, which
                        // takes its update branch when a user is already logged in.
                        if (code == ErrorCode.SUCCESS) {
                            Message newMsg = Message.obtain();
                            newMsg.what = MSGConst.LOGIN_START;
                            newMsg.obj = new Object[] {activity, email, newPassword, AccountType.EMAIL};
                            mHandler.sendMessage(newMsg);
                        } else {
                            SnackbarUtil.showErrorCode(activity, code);
                        }
                        break;
                    }
                    // GETVERIFYCODE_START params are [email, purpose, activity]. Progress index 0
                    // is paired with dismissProgress(0) in GETVERIFYCODE_FINSH and kept apart from
                    // index 1, which is used for code validation.
                    case MSGConst.GETVERIFYCODE_START: {
                        Logger.debug(TAG, "GETVERCODE_START");
                        String email = (String) paramArray[0];
                        String purpose = (String) paramArray[1];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                        activity.showProgress(0);
                        VerifycodeBehavior.sendEmailCode(email, purpose, activity);
                        break;
                    }
                    // GETVERIFYCODE_FINSH params are [ErrorCode, activity]; the activity must be a
                    // GFForgotPasswordActivity or the cast throws, and success moves its send
                    // state to 1.
                    case MSGConst.GETVERIFYCODE_FINSH: {
                        Logger.debug(TAG, "GETVERCODE_FINSH");
                        ErrorCode code = (ErrorCode) paramArray[0];
                        GFForgotPasswordActivity activity = (GFForgotPasswordActivity) paramArray[1];
                        activity.dismissProgress(0);
                        if (code == ErrorCode.SUCCESS) {
                            SnackbarUtil.show(activity, "gf_toast_code_send_success");
                            activity.changeSendState(1);
                        } else {
                            SnackbarUtil.showErrorCode(activity, code);
                        }
                        break;
                    }
                    // VALIVERCODE_STRAT params are [email, code, purpose, activity]; the code must
                    // be boxed as an Integer because it is unboxed with an int cast.
                    case MSGConst.VALIVERCODE_STRAT: {
                        Logger.debug(TAG, "VALIVERCODE_STRAT");
                        String email = (String) paramArray[0];
                        int verifyCode = (int) paramArray[1];
                        String purpose = (String) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.showProgress(1);
                        VerifycodeBehavior.validateCode(email, verifyCode, purpose, activity);
                        break;
                    }
                    // VALIVERCODE_FINSH params are [ErrorCode, email, int code, activity]; success
                    // opens the reset screen with the email and the code as extras.
                    case MSGConst.VALIVERCODE_FINSH: {
                        Logger.debug(TAG, "VALIVERCODE_FINSH");
                        ErrorCode code = (ErrorCode) paramArray[0];
                        String email = (String) paramArray[1];
                        int verifyCode = (int) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.dismissProgress(1);
                        if (code == ErrorCode.SUCCESS) {
                            Intent intent = new Intent();
                            intent.putExtra("email", email);
                            // The validated code travels under the extra key "code" into the
                            // reset screen. It is then sent back through message 15 as its second
                            // parameter.
                            intent.putExtra("code", verifyCode);

                            ActivityManager.startActivity(activity, GFResetPasswordActivity.class, intent);
                        } else {
                            SnackbarUtil.showErrorCode(activity, code);
                        }
                        break;
                    }
                    // RESET_START params are [email, int code, new password, activity], with the
                    // code carried in from the validation step.
                    case MSGConst.RESET_START: {
                        Logger.debug(TAG, "RESET_START");
                        String email = (String) paramArray[0];
                        int verifyCode = (int) paramArray[1];
                        String newPassword = (String) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.showProgress();
                        PasswordBehavior.resetPassword(email, verifyCode, newPassword, activity);
                        break;
                    }
                    // RESET_FINSH params are [ErrorCode, email, new password, activity]; success
                    // logs in with the reset credentials.
                    case MSGConst.RESET_FINSH: {
                        Logger.debug(TAG, "RESET_FINSH");
                        ErrorCode code = (ErrorCode) paramArray[0];
                        String email = (String) paramArray[1];
                        String newPassword = (String) paramArray[2];
                        GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                        activity.dismissProgress();
                        if (code == ErrorCode.SUCCESS) {
                            Message newMsg = Message.obtain();
                            newMsg.what = MSGConst.LOGIN_START;
                            newMsg.obj = new Object[] {activity, email, newPassword, AccountType.EMAIL};
                            mHandler.sendMessage(newMsg);

                        } else {
                            SnackbarUtil.showErrorCode(activity, code);
                        }
                        break;
                    }

                }
            }
        };

    /**
     * Exposes mHandler so start and finish messages can be posted to it; they run on the handler's
     * Looper thread whichever thread posts them.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Queues a GetSdkInfoTask for the given environment name on the shared HttpTaskManager; this
     * method does not wait for the task to finish.
     */
    public void setEnv(String env) {
        GetSdkInfoTask task = new GetSdkInfoTask(env);
        HttpTaskManager.getInstance().add(task);
    }
    
    /**
     * 初始化SDK
     */
    public void init(Activity activity, GFGameSDKCallback callback) {
        Logger.debug(TAG, "sdk init");

        // A null activity or callback reports FAIL through EventDispatcher before any state is
        // stored.
        if (activity == null) {
            Logger.error(TAG, "SDK init fail, context is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        if (callback == null) {
            Logger.error(TAG, "SDK init fail, callback is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        // A repeated init after success returns without sending a second initResult.
        if (SDKConfig.getInstance().isInited()) {
            Logger.error(TAG, "SDK has already inited.");
            return;
        }

        // Missing Google Play Services is only logged here and init continues; pay checks again
        // before each purchase.
        if (!GoogleAccount.isGooglePlayServiceAvailable(activity)) {
            Logger.error(TAG, "Google Play Services are not available.");
        }

        // The callback and activity are stored before SDKConfig.init, so the INIT_FINSH step can
        // use mActivity and its initResult goes to this callback.
        EventDispatcher.getInstance().setOuterCallback(callback);
        this.mActivity = activity;

        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        // Empty game id, app id or secret key fails the init here, after the callback is already
        // in place for the FAIL dispatch.
        if (StringUtil.isEmpty(gameId) || StringUtil.isEmpty(appId) || StringUtil.isEmpty(appKey)) {
            Logger.error(TAG, "SDK init fail, appid, gameid or appkey is incorrect.");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
        } else {
            SDKConfig.getInstance().init();
        }
    }

    /**
     * 登陆
     */
    public void login(Activity activity) {
        Logger.debug(TAG, "sdk login");
        // The flag is set before the null and init checks, so even a call that stops early marks
        // login as requested for the INIT_FINSH retry.
        loginPressed = true;

        if (null == activity) {
            Logger.debug(TAG, "activity is null");
            return;
        }

        // When the SDK is not inited, login starts init and returns. After success INIT_FINSH
        // calls login(mActivity), so the screen then opens on the activity given to init, not the
        // one passed here.
        if (!SDKConfig.getInstance().isInited()) {
            Logger.info(TAG, "SDK should init first, begin init");
            SDKConfig.getInstance().init();
            return;
        }

        // Being logged in already is only logged; the account screens still open.
        if (SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "user has logined");
        }

        // A saved account leads to the account menu; otherwise the home screen opens.
        if (AccountUtil.getInstance().existAccount()) {
            ActivityManager.startActivityNotFinish(activity, GFAccountMenuActivity.class);
        } else {
            ActivityManager.startActivityNotFinish(activity, GFHomeActivity.class);
        }
    }

    public void pay(final Activity act, final GFOrder order) {

        if (null == act) {
            Logger.debug(TAG, "pay fail, activity is null");
            return;
        }

        // A purchase needs init and a logged-in user. Failed checks here only log, so the game
        // gets no callback from this method.
        if (!SDKConfig.getInstance().isInited() || !SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "pay fail, not init or not login");
            return;
        }

        // order must not be null, since check() is called on it directly.
        if (!order.check()) {
            Logger.debug(TAG, "pay fail, orderid or productid is null");
            return;
        }

        if (!GoogleAccount.isGooglePlayServiceAvailable(act)) {
            ToastUtil.showWithMsg("Google Play Services are not available.");
            return;
        }

        // The purchase is posted to the main looper, so pay may be called from any thread;
        // googlePay receives a new GFOrder built from order rather than the game's own object.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                googlePay.pay(act, new GFOrder(order));
            }
        });
    }

    public void setGameInfo(final String roleId, final String serverId, final String serverName, String roleLevel, int eventType) {
        // roleId, serverId and serverName are required; the screenshot share report also needs the
        // server id and role id stored here.
        if (StringUtil.isEmpty(roleId) || StringUtil.isEmpty(serverId) || StringUtil.isEmpty(serverName)) {
            Logger.error(TAG, "setGameInfo fail, role id\u3001server id or server name is null");
            return;
        }

        // These values are stored before the event switch, so every accepted call updates them
        // even when eventType matches no case.
        SDKConfig.getInstance().setRoleId(roleId);
        SDKConfig.getInstance().setServerId(serverId);
        SDKConfig.getInstance().setServerName(serverName);
        SDKConfig.getInstance().setRoleLevel(roleLevel);
        
       
        switch(eventType) {
        case CREATE_ROLE:
        	//facebook create role event 
        	FacebookEvent.logCompleteRegistrationEvent(roleId);
        	AdjustSDK.createRoleSuccess();
        	break;
        case ENTER_GAME:
            // enterGame runs on its own thread with its own Looper. Its request answers on the main
            // looper, so this looper quits after what is queued and the thread ends.
            new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                DataBehavior.enterGame(serverId, roleId);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
            }).start();
        	break;
        case LEVEL_UP:
        	// roleLevel must be a decimal integer string because it goes through Integer.parseInt:
        	// "12" is logged to Facebook and sent to Adjust as 12, while "" is skipped.
        	if (!roleLevel.equals("")) {
        		FacebookEvent.logAchieveLevelEvent(roleLevel);
        		AdjustSDK.getLevel(Integer.parseInt(roleLevel));
        	}
        	break;
        }   
    }

    /**
     * The account logout runs first, then the floating button shown after the first login is
     * hidden.
     */
    public void logout() {
        AccountLogout.logout();
        FloatCircleManager.getInstance().hide();
    }

    public void startFBActivity(Activity activity) {
        // The config is stored by a successful INIT_FINSH, so call this only after init has
        // succeeded.
        if (SDKConfig.getInstance().getConfig().getData().isFbActivityOpen()) {
            FacebookSDK.startFBActivity(activity);
        } else {
            ToastUtil.showWithResName(activity, "gf_fb_toast_upcoming");
        }
    }

    private void scan() {
    }

    /**
     * onCreate and onNewIntent both pass the intent to Adjust, so a deep link is handled whether
     * the activity is new or reused.
     */
    public void onCreate(Intent intent) {
        //adjust deep link handling
        AdjustSDK.openFromDeepLink(intent);
    }

    /**
     * Forwards to Google Pay once init has created it; before that it does nothing.
     */
    public void onResume() {
        if (googlePay != null) {
            googlePay.onResume();
        }
    }

    /**
     * Resumes the screenshot listener that onStop paused; the manager is null when sharing is off
     * or init has not finished.
     */
    public void onStart() {
        if (screenShotManager != null) {
            Logger.info(TAG, "onStart, screenShotManager start");
            screenShotManager.startListen();
        }
    }

    public void onStop() {
        if (screenShotManager != null) {
            Logger.info(TAG, "onStop, screenShotManager stop");
            screenShotManager.stopListen();
        }
    }

    public void onNewIntent(Intent intent) {
        //adjust deep link handling
        AdjustSDK.openFromDeepLink(intent);
    }

    public void onDestroy() {
        if (googlePay != null) {
            googlePay.onDestroy();
        }
    }

    /**
     * Builds a new FcmSDK on each call and returns its token.
     */
    public String getPushToken () {
        return new FcmSDK().getToken();
    }

    /**
     * Returns whether the SDK took the result. A Facebook share result always returns true. Google
     * sign-in and Google Pay return what their handlers return. A Google Pay result before init,
     * or any other request code, returns false.
     */
    public boolean onActivityResult (int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // facebook
            case RequestCode.FACEBOOK_SHARE:
                FacebookSDK.onActivityResult(requestCode, resultCode, data);
                return true;

            // google sign in
            case RequestCode.GOOGLE_LOGIN:
                return GoogleAccount.onActivityResult(requestCode, resultCode, data);

            // google in-app billing
            case RequestCode.GOOGLE_PAY:
                // If googlePay is still null, this case falls out of the switch to the false
                // below.
                if (googlePay != null) {
                    return googlePay.onActivityResult(requestCode, resultCode, data);
                }
        }

        return false;
    }

    /**
     * Runs in each successful INIT_FINSH and returns without creating a manager when the server
     * config does not allow sharing.
     */
    private void initScreenshotListener(final Activity activity) {
        if (!SDKConfig.getInstance().getConfig().getData().isAllowShare()) {
            return;
        }

        screenShotManager = ScreenShotManager.newInstance(activity);
        screenShotManager.setListener(new ScreenShotManager.OnScreenShotListener() {
                @Override
                public void onShot(final String imagePath) {
                    Log.i(TAG, "Screenshot successful, imagePath:" + imagePath);

                    // Each screenshot builds a new share view for that image path, with Facebook
                    // and LINE buttons.
                    ShareView shareView = new ShareView(activity);
                    shareView.setFbClickListener(new ShareView.OnShareItemClickListener() {
                            @Override
                            public void onClicked() {
                                // The share is reported only when a user is logged in and
                                // setGameInfo has stored a server id and role id; the Facebook
                                // share goes ahead either way.
                                if (SDKConfig.getInstance().isLogined() && !TextUtils.isEmpty(SDKConfig.getInstance().getServerId()) && !TextUtils.isEmpty(SDKConfig.getInstance().getRoleId())) {
                                    DataBehavior.shareReport(1, "FB", "");
                                }
                                FacebookSDK.sharePhoto(activity, imagePath, new FacebookSDK.Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            Log.d(TAG, "FacebookShare:" + error);
                                            ToastUtil.showWithResName(activity, "gf_screenshot_share_fail_tips");
                                        }
                                    });
                            }
                        });
                    shareView.setLineClickListener(new ShareView.OnShareItemClickListener() {
                            @Override
                            public void onClicked() {
                                // Uses the same report rule as the Facebook button, with "LINE" as
                                // the channel.
                                if (SDKConfig.getInstance().isLogined() && !TextUtils.isEmpty(SDKConfig.getInstance().getServerId()) && !TextUtils.isEmpty(SDKConfig.getInstance().getRoleId())) {
                                    DataBehavior.shareReport(1, "LINE", "");
                                }
                                // A LINE share failure is logged and shown as a toast; success
                                // does nothing.
                                new LineShare(activity, new LineShare.Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            Log.d(TAG, "LineShare:" + error);
                                            ToastUtil.showWithResName(activity, "gf_screenshot_share_fail_tips");
                                        }
                                    }).sharePicture(imagePath);
                            }
                        });
                    shareView.show(5);
                }
            });
        Logger.info(TAG, "init, screenShotManager start");
        // Listening starts at once, before any onStart; after that, onStop and onStart pause and
        // resume it.
        screenShotManager.startListen();
    }

    public String getAdjustUniqueId(){
        return AdjustSDK.getUniqueId();
    }
}

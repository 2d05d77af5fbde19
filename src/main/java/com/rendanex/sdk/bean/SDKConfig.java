/*
 * A process-wide singleton holding SDK state: advertising and attribution ids, the user id, init
 * and login flags, fetched game and login configs, submitted role and server ids, and region
 * settings. init chooses how configuration is fetched from the channel area, so setChannel_area
 * must be called before it. The requests it starts are queued on HttpTaskManager and complete
 * asynchronously. Apart from getInstance, the fields are read and written without synchronization.
 */
package com.rendanex.sdk.bean;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.behavior.DataBehavior;
import com.rendanex.sdk.http.HttpTaskManager;
import com.rendanex.sdk.http.task.GetConfigTask;
import com.rendanex.sdk.http.task.GetDeviceIdTask;
import com.rendanex.sdk.http.task.InstallReportTask;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.Logger;

/**
 * SDK saved cache and data.
 * All saved data operate in this method.
 */
public class SDKConfig {

    public static final String TAG = "SDKConfig";

    public static final int PLATFORM_TYPE = 3;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SDKConfig _instance;

    private String afid;
    private String advertising_id;

    private boolean islimitadtracking = false;

    private String af_appid;

    private String uid;

    private boolean _isInited = false;
    private boolean _isLogined = false;

    // Is changing account, log in again.
    private boolean _isChangingAccount = false;

    /**
     * Both configs stay null until something stores them through setConfig or setLoginConfig.
     */
    private GameConfig config = null;
    private LoginConfig loginConfig = null;

    // Submit role info
    private String roleId = "";
    private String serverId = "";

    /**
     * Empty by default, which sends init down its default branch.
     */
    private String channel_area = "";

    private int app_entry;

    //tracking authorization login interface display
    private boolean canShowPolicy = true;

    private boolean support_k9 = true;

    private SDKConfig() {
    }

    public static SDKConfig getInstance() {
        // The unlocked check lets later calls skip the lock. The second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (_instance == null) {
            synchronized (SDKConfig.class) {
                if (_instance == null) {
                    _instance = new SDKConfig();
                }
            }
        }
        return _instance;
    }

    public void init() {
        // Only HRG_HMT uses init_with_config. Every other value, listed or not and including the
        // empty default, goes to init_with_env. getInstance() here returns this same singleton.
        switch (getInstance().getChannel_area()) {
            case "HRG_HMT":
                this.init_with_config();
                break;
            case "HRG_IDN":
                this.init_with_env();
                break;
            case "HRG_KR":
                this.init_with_env();
                break;
            case "HRG_IN":
                this.init_with_env();
                break;
            case "HRG_JP":
                this.init_with_env();
                break;
            default:
                this.init_with_env();
        }


    }

    public void init_with_env() {
        // Queues a config request on the shared task manager and returns at once.
        GetConfigTask task = new GetConfigTask();
        HttpTaskManager.getInstance().add(task);
    }

    public void init_with_config() {
        // Requests the login config and the game config, then checks whether an install report is
        // due.
        DataBehavior.getLoginConfig();
        DataBehavior.getGameConfig();
        checkInstallReport();
    }

    public void checkInstallReport() {
        // Reads the context from HRGGameApplication, so initialize must have run first.
        boolean launched = DeviceUtil.isLaunched(HRGGameApplication.getAppContext());
        if (!launched) {
            Logger.info(TAG, "First launch.");
            // On first launch a device id is requested first. The install report is queued only
            // from the callback, so it goes out after an id arrives.
            GetDeviceIdTask task = new GetDeviceIdTask(HRGGameApplication.getAppContext(), new GetDeviceIdTask.DeviceIdCallback() {
                @Override
                public void onResult(String deviceId) {
                    Logger.debug(TAG, "Request device id success, deviceId = " + deviceId);
                    InstallReportTask task = new InstallReportTask(deviceId);
                    HttpTaskManager.getInstance().add(task);
                }
            });
            HttpTaskManager.getInstance().add(task);
        } else {
            Logger.info(TAG, "Start.");
        }
    }

    public void getLoginType() {
        // Returns nothing; it only requests the game config again.
        DataBehavior.getGameConfig();
    }


    public GameConfig getConfig() {
        return config;
    }

    public void setConfig(GameConfig config) {
        this.config = config;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig config) {
        this.loginConfig = config;
    }

    public boolean isInited() {
        return _isInited;
    }

    public void setInited(boolean flag) {
        this._isInited = flag;
    }

    public boolean isLogined() {
        return _isLogined;
    }

    public void setLogined(boolean flag) {
        this._isLogined = flag;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean is_isChangingAccount() {
        return _isChangingAccount;
    }

    public void set_isChangingAccount(boolean _isChangingAccount) {
        this._isChangingAccount = _isChangingAccount;
    }

    public String getAfid() {
        return afid;
    }

    public void setAfid(String a_id) {
        this.afid = a_id;
    }

    public String getAdvertising_id() {
        return advertising_id;
    }

    public void setAdvertising_id(String g_id) {
        this.advertising_id = g_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAf_appid() {
        return af_appid;
    }

    public void setAf_appid(String Af_appid) {
        this.af_appid = Af_appid;
    }

    public boolean isIslimitadtracking() {
        return islimitadtracking;
    }

    public void setIslimitadtracking(boolean islimitadtracking) {
        this.islimitadtracking = islimitadtracking;
    }

    public String getChannel_area() {
        return channel_area;
    }

    public void setChannel_area(String channel_area) {
        this.channel_area = channel_area;
    }

    public boolean isCanShowPolicy() {
        return canShowPolicy;
    }

    public void setCanShowPolicy(boolean canShowPolicy) {
        this.canShowPolicy = canShowPolicy;
    }

    public int getApp_entry() {
        return app_entry;
    }

    public void setApp_entry(int app_entry) {
        this.app_entry = app_entry;
    }

    public boolean isSupport_k9() {
        return support_k9;
    }

    public void setSupport_k9(boolean support_k9) {
        this.support_k9 = support_k9;
    }
}

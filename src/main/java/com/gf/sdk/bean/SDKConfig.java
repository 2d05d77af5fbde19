/*
 * Process-wide holder of SDK state: the fetched game config, the init and login flags, and the
 * current role's id, server id, server name and level. getInstance creates it lazily with
 * double-checked locking. init() only queues a GetConfigTask on the HttpTaskManager, so getConfig
 * returns null until setConfig is called.
 */
package com.gf.sdk.bean;

import com.gf.sdk.http.HttpTaskManager;
import com.gf.sdk.http.task.GetConfigTask;

public class SDKConfig {

    /**
     * Sent as the "type" or "src" field and joined into the sign string of the account and data
     * requests.
     */
    public static final int PLATFORM_TYPE = 3;

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile SDKConfig _instance = null;

    private boolean _isInited = false;
    private boolean _isLogined = false;

    private GameConfig config = null;

    private String roleId;
    private String serverId;
    private String serverName;
    private String roleLevel;

    /**
     * Role fields start as empty strings, not null, so they can be sent and joined into sign
     * strings before any role is set.
     */
    private SDKConfig() {
        roleId = "";
        serverId = "";
        serverName = "";
        roleLevel = "";
    }

    public static SDKConfig getInstance() {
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
        GetConfigTask task = new GetConfigTask();
        HttpTaskManager.getInstance().add(task);
    }

    public GameConfig getConfig() {
        return config;
    }

    public void setConfig(GameConfig config) {
        this.config = config;
    }

    public boolean isInited() {
        return _isInited;
    }

    public void setInited(boolean inited) {
        _isInited = inited;
    }

    public boolean isLogined() {
        return _isLogined;
    }

    public void setLogined(boolean logined) {
        _isLogined = logined;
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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}

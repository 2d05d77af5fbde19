/*
 * Holds one role's data as thirteen fields. Ten of them are strings and the three times are ints.
 * Every field has a setter, but only roleId, roleLevel, serverId and serverName can be read back,
 * so the other values leave the object only through toString.
 */
package com.rendanex.channels.core.bean;

/**
 * The player's role as the game submits it through SubmitPlayerInfo.
 */
public class RoleInfo {
    /**
     * Kept apart from roleId and only ever set and printed.
     */
    private String id;
    private String roleId;
    private String roleName;
    /**
     * Levels and money are strings, so any number the game sends passes through unparsed.
     */
    private String roleLevel;
    private String vipLevel;
    private String roleMoney;
    /**
     * The times are plain ints, so a value must fit in 32 bits, and a time that is never set stays
     * 0.
     */
    private int roleCreateTime;
    private int roleLevelUpTime;
    private int roleLoginTime;
    private String serverId;
    private String serverName;
    private String guildId;
    private String guildName;

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRoleMoney(String roleMoney) {
        this.roleMoney = roleMoney;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleLoginTime(int roleLoginTime) {
        this.roleLoginTime = roleLoginTime;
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

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    @Override
    public String toString() {
        // Unset strings print as null and unset times as 0, so a fresh object gives
        // "RoleInfo{id=null, roleId=null, …, roleCreateTime=0, …}".
        return "RoleInfo{id=" + id + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + ", roleMoney=" + roleMoney + ", roleCreateTime=" + roleCreateTime
                + ", roleLevelUpTime=" + roleLevelUpTime + ", roleLoginTime=" + roleLoginTime
                + ", serverId=" + serverId + ", serverName=" + serverName + ", guildId=" + guildId
                + ", guildName=" + guildName + "}";
    }
}

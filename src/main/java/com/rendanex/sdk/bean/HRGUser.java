/*
 * A user record mapped by Gson, holding login fields, a third-party user name and integer flags.
 */
package com.rendanex.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User base information
 */
public class HRGUser {
    private String uid;
    private String email;
    private String password;
    /**
     * Gson reads and writes these two fields under the JSON keys third_username and bind_email.
     */
    @SerializedName("third_username")
    private String thirdUserName;
    private int enabled;
    @SerializedName("bind_email")
    private int bindEmail;
    /**
     * The constructor does not set this and there is no setter, so it stays null unless
     * deserialization fills it.
     */
    private String token;

    @Expose
    private int accountType;


    public HRGUser(String uid, String email, String password, String thirdUserName, int enabled, int bindEmail, int accountType) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.thirdUserName = thirdUserName;
        this.enabled = enabled;
        this.bindEmail = bindEmail;
        this.accountType = accountType;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }


    public String getThirdUserName() {
        return thirdUserName;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(int bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getToken() {
        return token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int type) {
        accountType = type;
    }

    @Override
    public String toString() {
        // Leaves out token and accountType.
        return "uid = "
                + uid + ", email = "
                + email + ", pwd = "
                + password + ", thirdname = "
                + thirdUserName + ", enabled = "
                + enabled + ", bindemail = "
                + bindEmail;
    }
}

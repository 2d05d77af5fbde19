/*
 * Holds one signed-in account's data, mapped to and from JSON by Gson, where @SerializedName binds
 * the snake_case keys third_username and bind_email to camelCase fields. The constructor sets
 * every field except token, and no setter exists for token, so token stays null unless Gson fills
 * it while deserializing. Only email, bindEmail and accountType can change after construction.
 */
package com.gf.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GFUser {
	//用户uid
	private String uid;
	//用户邮箱
	private String email;
	//用户密码
	private String password;
	//第三方平台用户名（Facebook/Google）
	@SerializedName("third_username")
	private String thirdUserName;
	//是否激活 0：未激活,1:已激活
	private int enabled;
	//绑定邮箱 1:绑定邮箱
	@SerializedName("bind_email")
	private int bindEmail;
	//sdk token
	private String token;

	@Expose
	private  int accountType;
	/**
	 * 用户信息
	 * @param uid                   账号id
	 * @param email                 账号邮箱
	 * @param password              密码
	 * @param thirdUserName 第三方平台用户名（Facebook/Google）
	 * @param enabled               是否激活 0：未激活,1:已激活
	 * @param bindEmail             是否绑定邮箱
	 * @param accountType             登录方式
	 */
	public GFUser(String uid, String email, String password, String thirdUserName, int enabled, int bindEmail,int accountType) {
		super();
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
	
	public String getToken(){
		return token;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	/**
	 * Includes the password but leaves out token and accountType.
	 */
	@Override
	public String toString(){
		return "uid = "+uid+", email = "+email+", pwd = "+password+", thirdname = "+thirdUserName+", enabled = "+enabled+", bindemail = "+bindEmail;
	}
}

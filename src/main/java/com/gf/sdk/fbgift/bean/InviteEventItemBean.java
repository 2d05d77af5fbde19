/*
 * Plain data holder for one entry of an invite event's rewards array, filled by Gson. Gson matches
 * JSON keys to the field names, so the reply uses keys such as gift_id, invite_num, config and
 * send_reward_status, while the getters and setters only rename them for Java callers;
 * getRewardConfig, for example, returns config. Missing keys leave the ints at 0 and the strings
 * null.
 */
package com.gf.sdk.fbgift.bean;

public class InviteEventItemBean {
	private int id;
	private int gift_id;
	private int invite_num;
	private int status;
	private String config;
	private String lang_title;
	private String lang_desc;
	private int send_reward_status;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGiftId() {
		return gift_id;
	}
	public void setGiftId(int giftId) {
		this.gift_id = giftId;
	}
	public int getInviteNum() {
		return invite_num;
	}
	public void setInviteNum(int inviteNum) {
		this.invite_num = inviteNum;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getRewardConfig() {
		return config;
	}
	public void setRewardConfig(String config) {
		this.config = config;
	}
	public String getLangTitle() {
		return lang_title;
	}
	public void setLangTitle(String langTitle) {
		this.lang_title = langTitle;
	}
	public String getLangDesc() {
		return lang_desc;
	}
	public void setLangDesc(String langDesc) {
		this.lang_desc = langDesc;
	}
	public int getSendRewardStatus() {
		return send_reward_status;
	}
	public void setSendRewardStatus(int send_reward_status) {
		this.send_reward_status = send_reward_status;
	}	
}

/*
 * Holds one share-gift response record as mutable fields behind getter and setter pairs that store
 * and return values unchanged. It carries the same time, status and language fields as the like
 * bean, adds game, name, picture and reward fields plus title and description texts, and keeps
 * inform_status as a String rather than an int.
 */
package com.gf.sdk.fbgift.bean;

public class ShareRespDataBean {

	private int id; 
	
	/**
	 * game_id and reward_id are ints that read 0 when never set, just like status and period.
	 */
	private int game_id;
	private String name;
	/**
	 * Times stay raw strings; no parsing or ordering check happens here.
	 */
	private String begin_time;
	private String finish_time;
	private int status;
	private int period;
	private String pic_url;
	private int reward_id;
	private String reward_pic_url;
	/**
	 * Unlike in LikeRespDataBean this is a String, so callers must compare it with equals rather
	 * than ==, and null means it was never set.
	 */
	private String inform_status;
	private String reward_url;
	/**
	 * Kept as an unparsed string for the consumer to interpret.
	 */
	private String share_config;
	/**
	 * Only the Android share address is held; its accessors drop the android prefix and are named
	 * getShareUrl and setShareUrl.
	 */
	private String android_share_url;
	private String lang_intro;
	private String lang_title;
	private String lang_desc;
	private String lang_mail;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGameId() {
		return game_id;
	}
	public void setGameId(int game_id) {
		this.game_id = game_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBeginTime() {
		return begin_time;
	}
	public void setBeginTime(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getFinishTime() {
		return finish_time;
	}
	public void setFinishTime(String finish_time) {
		this.finish_time = finish_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public String getPicUrl() {
		return pic_url;
	}
	public void setPicUrl(String pic_url) {
		this.pic_url = pic_url;
	}
	public int getRewardId() {
		return reward_id;
	}
	public void setRewardId(int reward_id) {
		this.reward_id = reward_id;
	}
	public String getRewardPicUrl() {
		return reward_pic_url;
	}
	public void setRewardPicUrl(String reward_pic_url) {
		this.reward_pic_url = reward_pic_url;
	}
	public String getInformStatus() {
		return inform_status;
	}
	public void setInformStatus(String inform_status) {
		this.inform_status = inform_status;
	}
	public String getRewardUrl() {
		return reward_url;
	}
	public void setRewardUrl(String reward_url) {
		this.reward_url = reward_url;
	}
	public String getShareConfig() {
		return share_config;
	}
	public void setShareConfig(String share_config) {
		this.share_config = share_config;
	}
	/**
	 * Returns android_share_url, the single share address this bean has.
	 */
	public String getShareUrl() {
		return android_share_url;
	}
	public void setShareUrl(String android_share_url) {
		this.android_share_url = android_share_url;
	}
	public String getLangIntro() {
		return lang_intro;
	}

	public void setLangIntro(String lang_intro) {
		this.lang_intro = lang_intro;
	}

	public String getLangTitle() {
		return lang_title;
	}

	public void setLangTitle(String lang_title) {
		this.lang_title = lang_title;
	}

	public String getLangDesc() {
		return lang_desc;
	}

	public void setLangDesc(String lang_desc) {
		this.lang_desc = lang_desc;
	}

	public String getLangMail() {
		return lang_mail;
	}

	public void setLangMail(String lang_mail) {
		this.lang_mail = lang_mail;
	}

}

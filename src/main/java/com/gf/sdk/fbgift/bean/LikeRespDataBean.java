/*
 * Holds one like-gift response record as plain mutable fields, each stored and returned unchanged
 * through a getter and setter pair, with no checks and no defaults beyond Java's 0 and null.
 */
package com.gf.sdk.fbgift.bean;

public class LikeRespDataBean {

	private int id; 
	
	/**
	 * Begin and finish times are kept as raw strings; nothing here parses or compares them, so any
	 * check that begin comes before finish belongs to the caller.
	 */
	private String begin_time;
	private String finish_time;
	/**
	 * status, period and inform_status are bare ints that read 0 when never set, so an explicit 0
	 * cannot be told apart from a missing value.
	 */
	private int status;
	private int period;
	private int inform_status;
	private String reward_url;
	/**
	 * Kept as an unparsed string; any structure inside it is read by whoever consumes this bean.
	 */
	private String upvote_config;
	private String page_id;
	private String page_url;
	private String page_token;
	private String like_pic_url;
	private String lang_intro;
	private String lang_mail;
	/**
	 * The setter accepts any int, negatives included.
	 */
	private int likes;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Fields keep their snake_case names while accessors use camelCase, so begin_time is reached
	 * through getBeginTime and setBeginTime.
	 */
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
	public int getInformStatus() {
		return inform_status;
	}
	public void setInformStatus(int inform_status) {
		this.inform_status = inform_status;
	}
	public String getRewardUrl() {
		return reward_url;
	}
	public void setRewardUrl(String reward_url) {
		this.reward_url = reward_url;
	}

	public String getUpvoteConfig() {
		return upvote_config;
	}
	public void setUpvoteConfig(String upvote_config) {
		this.upvote_config = upvote_config;
	}
	public String getPageId() {
		return page_id;
	}
	public void setPageId(String page_id) {
		this.page_id = page_id;
	}
	public String getPageUrl() {
		return page_url;
	}

	public void setPageUrl(String page_url) {
		this.page_url = page_url;
	}

	/**
	 * Setter and getter appear in reverse order here, but both touch like_pic_url and nothing
	 * else.
	 */
	public void setLikePicUrl(String like_pic_url) {
		this.like_pic_url = like_pic_url;
	}

	public String getLikePicUrl() {
		return like_pic_url;
	}

	public String getPageToken() {
		return page_token;
	}
	public void setPageToken(String page_token) {
		this.page_token = page_token;
	}
	
	public String getLangIntro() {
		return lang_intro;
	}

	public void setLangIntro(String lang_intro) {
		this.lang_intro = lang_intro;
	}

	public String getLangMail() {
		return lang_mail;
	}

	public void setLangMail(String lang_mail) {
		this.lang_mail = lang_mail;
	}
	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

}

/*
 * Plain data holder for one invite event as Gson builds it from the invite reply list.
 * FacebookGiftInvite stores the first such event in GiftInfo, and FacebookGiftSubmit and
 * FacebookInviteQuery then send its id as activity_id. Gson fills fields by their own names, so
 * the JSON keys are the snake-case names such as begin_time and max_invite_num, and absent keys
 * leave 0 or null.
 */
package com.gf.sdk.fbgift.bean;

import java.util.Arrays;

public class InviteRespDataBean {
	private int id;
	private String begin_time;
	private String finish_time;
	private int status;
	private int period;
	private String inform_status;
	private String reward_url;
	private String invite_config;
	private String lang_intro;
	private String lang_mail;
	private String lang_invites_intro;
	private String lang_success;
	private int max_invite_num;
	/**
	 * Filled from the JSON key rewards, though Java code reaches it through getList and setList;
	 * it stays null when the reply has no rewards.
	 */
	private InviteEventItemBean[] rewards;
	/**
	 * Unlike the other fields, its JSON key is the camelCase invitedNum rather than a snake-case
	 * form.
	 */
	private int invitedNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBeginTime() {
		return begin_time;
	}

	public void setBeginTime(String beginTime) {
		this.begin_time = beginTime;
	}

	public String getFinishTime() {
		return finish_time;
	}

	public void setFinishTime(String finishTime) {
		this.finish_time = finishTime;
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

	public String getInformStatus() {
		return inform_status;
	}

	public void setInformStatus(String informStatus) {
		this.inform_status = informStatus;
	}

	public String getRewardUrl() {
		return reward_url;
	}

	public void setRewardUrl(String rewardUrl) {
		this.reward_url = rewardUrl;
	}

	public String getInviteConfig() {
		return invite_config;
	}

	public void setInviteConfig(String inviteConfig) {
		this.invite_config = inviteConfig;
	}

	public String getLangIntro() {
		return lang_intro;
	}

	public void setLangIntro(String langIntro) {
		this.lang_intro = langIntro;
	}

	public String getLangMail() {
		return lang_mail;
	}

	public void setLangMail(String langMail) {
		this.lang_mail = langMail;
	}

	public String getLangInvitesIntro() {
		return lang_invites_intro;
	}

	public void setLangInvitesIntro(String langInvitesIntro) {
		this.lang_invites_intro = langInvitesIntro;
	}

	public String getLangSuccess() {
		return lang_success;
	}

	public void setLangSuccess(String langSuccess) {
		this.lang_success = langSuccess;
	}

	public int getMaxInviteNum() {
		return max_invite_num;
	}

	public void setMaxInviteNum(int max_invite_num) {
		this.max_invite_num = max_invite_num;
	}

	public InviteEventItemBean[] getList() {
		return rewards;
	}

	public void setList(InviteEventItemBean[] list) {
		this.rewards = list;
	}

	public int getInvitedNum() {
		return this.invitedNum;
	}

	public void setInvitedNum(int invitedNum) {
		this.invitedNum = invitedNum;
	}

	@Override
	public String toString() {
		// Lists every field for logging; Arrays.toString prints null for a missing rewards array,
		// and each item shows Object's default text because InviteEventItemBean has no toString.
		return "InviteRespDataBean [id=" + id + ", begin_time=" + begin_time
				+ ", finish_time=" + finish_time + ", status=" + status
				+ ", period=" + period + ", inform_status=" + inform_status
				+ ", reward_url=" + reward_url + ", invite_config="
				+ invite_config + ", lang_intro=" + lang_intro + ", lang_mail="
				+ lang_mail + ", lang_invites_intro=" + lang_invites_intro
				+ ", lang_success=" + lang_success + ", max_invite_num="
				+ max_invite_num + ", rewards=" + Arrays.toString(rewards)
				+ ", invitedNum=" + invitedNum + "]";
	}
}

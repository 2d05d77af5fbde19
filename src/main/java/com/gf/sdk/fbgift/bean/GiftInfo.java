package com.gf.sdk.fbgift.bean;

public class GiftInfo {

	private LikeRespDataBean likeEventList;
	private ShareRespDataBean shareEventList;
	private InviteRespDataBean inviteEventList;

	public LikeRespDataBean getLikeEvent() {
		return likeEventList;
	}

	public void setLikeEvent(LikeRespDataBean likeEventList) {
		this.likeEventList = likeEventList;
	}
	
	public ShareRespDataBean getShareEvent() {
		return shareEventList;
	}

	public void setShareEvent(ShareRespDataBean shareEventList) {
		this.shareEventList = shareEventList;
	}

	public InviteRespDataBean getInviteEvent() {
		return inviteEventList;
	}

	public void setInviteEvent(InviteRespDataBean inviteEventList) {
		this.inviteEventList = inviteEventList;
	}
}

/*
 * Holds the latest like, share and invite events, each null until the matching FacebookGiftAPITask
 * request stores the first entry of its reply; FacebookGiftSubmit and FacebookInviteQuery read the
 * invite event's id back from here.
 */
package com.gf.sdk.fbgift.bean;

public class GiftInfo {

	private LikeRespDataBean likeEvent;
	private ShareRespDataBean shareEvent;
	private InviteRespDataBean inviteEvent;

	public LikeRespDataBean getLikeEvent() {
		return likeEvent;
	}

	public void setLikeEvent(LikeRespDataBean likeEvent) {
		this.likeEvent = likeEvent;
	}
	
	public ShareRespDataBean getShareEvent() {
		return shareEvent;
	}

	public void setShareEvent(ShareRespDataBean shareEvent) {
		this.shareEvent = shareEvent;
	}

	public InviteRespDataBean getInviteEvent() {
		return inviteEvent;
	}

	public void setInviteEvent(InviteRespDataBean inviteEvent) {
		this.inviteEvent = inviteEvent;
	}
}

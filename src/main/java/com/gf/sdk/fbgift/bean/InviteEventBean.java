package com.gf.sdk.fbgift.bean;

/**
 * Gson target for the whole invite response {code, msg, data}; only the data array is kept.
 */
public class InviteEventBean {
	private InviteRespDataBean[] data;

	/**
	 * Null when the response carries no data array.
	 */
	public InviteRespDataBean[] getList() {
		return data;
	}
}

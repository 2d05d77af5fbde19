package com.gf.sdk.fbgift.bean;

/**
 * Gson target for the whole share response {code, msg, data}; only the data array is kept.
 */
public class ShareEventBean {
	private ShareRespDataBean[] data;

	/**
	 * Null when the response carries no data array.
	 */
	public ShareRespDataBean[] getList() {
		return data;
	}
}

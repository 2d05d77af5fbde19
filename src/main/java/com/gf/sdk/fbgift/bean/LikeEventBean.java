package com.gf.sdk.fbgift.bean;

/**
 * Gson target for the whole like response {code, msg, data}; only the data array is kept.
 */
public class LikeEventBean {
	private LikeRespDataBean[] data;

	/**
	 * Null when the response carries no data array.
	 */
	public LikeRespDataBean[] getList() {
		return data;
	}
}

/*
 * Describes one queued POST: its address, form fields and result callbacks.
 */
package com.gf.sdk.http;

import java.util.Map;

public interface HttpTask {

	public String getUrl();

	public Map<String, String> getParams();

	public void onSuccess(String result);

	public void onFailure(String msg);
	
}

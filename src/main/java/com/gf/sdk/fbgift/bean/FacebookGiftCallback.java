/*
 * Receives a task's outcome: success with a result string, or fail with an error text.
 */
package com.gf.sdk.fbgift.bean;

public interface FacebookGiftCallback {
	public void success(String response);
	public void fail(String error);
}

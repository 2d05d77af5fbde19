/*
 * Callback for device results; both methods default to empty bodies.
 */
package com.gf.sdk.callback;

import com.gf.sdk.enums.ErrorCode;

public abstract class DeviceCallback {
	public void onSuccess(String data){}
	public void onFailure(ErrorCode code){}
}

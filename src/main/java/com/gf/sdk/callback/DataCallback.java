/*
 * Single-method callback returning a result code with untyped data.
 */
package com.gf.sdk.callback;

import com.gf.sdk.enums.ErrorCode;

public interface DataCallback {
	public void onResult(ErrorCode code, Object data);
}

/*
 * Generic callback that receives a task's single result when it ends.
 */
package com.gf.sdk.third.google;

public interface OnTaskFinish<T> {

    void onFinish(T result);
}

/*
 * Stand-in for Twitter Kit's Logger (Twitter Kit is not part of this build).
 */
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}

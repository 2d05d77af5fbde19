/*
 * Stand-in for Twitter Kit's SessionManager (Twitter Kit is not part of this build).
 */
package com.twitter.sdk.android.core;

public interface SessionManager<T> {
    T getActiveSession();

    void clearActiveSession();
}

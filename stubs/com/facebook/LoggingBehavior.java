/*
 * Stand-in for the Facebook SDK's LoggingBehavior (the Facebook SDK is not part of this build).
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}

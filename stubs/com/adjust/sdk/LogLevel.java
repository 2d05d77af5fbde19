/*
 * Stand-in for the Adjust SDK's LogLevel (the Adjust SDK is not part of this build), with Adjust's
 * own spelling of SUPRESS.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPRESS
}

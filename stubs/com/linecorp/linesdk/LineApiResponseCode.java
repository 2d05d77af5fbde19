/*
 * Stand-in for the LINE SDK's LineApiResponseCode (the LINE SDK is not part of this build).
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    /**
     * The LINE SDK also has error codes.
     */
    SUCCESS, CANCEL
}

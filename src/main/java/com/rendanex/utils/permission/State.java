/*
 * Per-permission status that PermissionActivity moves as checks and results arrive.
 */
package com.rendanex.utils.permission;

public enum State {
    GRANTED, ASK_OR_DENY, DENY_NEVER_ASK
}

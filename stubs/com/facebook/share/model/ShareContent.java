/*
 * Stand-in for the Facebook SDK's ShareContent (the Facebook SDK is not part of this build): what
 * a share dialog shares.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}

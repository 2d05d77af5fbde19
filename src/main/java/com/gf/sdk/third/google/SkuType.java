/*
 * String constants for the two item types, "inapp" and "subs", kept only in source.
 */
package com.gf.sdk.third.google;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SkuType {

    String INAPP = "inapp";
    String SUBS = "subs";
}

package com.rendanex.utils.pushreport;

/**
 * Don't use.
 */
public final class R {
    private R() {
    }
}

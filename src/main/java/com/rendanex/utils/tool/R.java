package com.rendanex.utils.tool;

public final class R {

    private R() {
    }
}

/*
 * Stand-in for the LINE SDK's LineApiClientBuilder (the LINE SDK is not part of this build).
 */
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return new LineApiClient();
    }
}

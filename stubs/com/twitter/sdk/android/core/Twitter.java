/*
 * Stand-in for Twitter Kit's Twitter (Twitter Kit is not part of this build): keeps the config it
 * is initialized with.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (config.debug && config.logger != null) {
            config.logger.d("Twitter", "initialized, consumer key " + config.twitterAuthConfig.consumerKey);
        }
    }
}

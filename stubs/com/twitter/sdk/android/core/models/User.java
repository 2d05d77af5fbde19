/*
 * Stand-in for Twitter Kit's User model (Twitter Kit is not part of this build).
 */
package com.twitter.sdk.android.core.models;

/**
 * Keeps only three fields; Twitter Kit's User has many more.
 */
public class User {
    public final String idStr;
    public final String name;
    public final String email;

    public User(String idStr, String name, String email) {
        this.idStr = idStr;
        this.name = name;
        this.email = email;
    }
}

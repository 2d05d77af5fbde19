/*
 * Stand-in for Twitter Kit's account service (Twitter Kit is not part of this build):
 * verifyCredentials answers, on the main thread, with the session's user (its email only when
 * includeEmail is true), or fails without a session.
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession session;

    AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Boolean includeEmail) {
        return new Call<User>() {
            @Override
            public void enqueue(final Callback<User> callback) {
                final Call<User> call = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (session == null) {
                            callback.onFailure(call, new IllegalStateException("no active session"));
                            return;
                        }
                        String email = Boolean.TRUE.equals(includeEmail) ? session.account.email : null;
                        callback.onResponse(call, Response.success(new User(session.account.id, session.account.name, email)));
                    }
                });
            }
        };
    }
}

/*
 * Stand-in for the Facebook SDK's GameRequestDialog (the Facebook SDK is not part of this build):
 * show starts the stand-in screen for a result; the host hands that result to its CallbackManager,
 * which calls the registered callback with the friend ids handed to
 * standin.SignIn.handRecipients, or with cancel when none are handed.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

import standin.SignIn;
import standin.StandInScreen;

public class GameRequestDialog {

    public static final class Result {
        private final List<String> recipients;

        private Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    /** Request code of the game request screen. */
    private static final int REQUEST_CODE = 20003;
    private static final String RECIPIENTS = "standin.recipients";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * A CallbackManager that is not a CallbackManagerImpl fails here with ClassCastException; the
     * Facebook SDK throws FacebookException instead.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, new CallbackManagerImpl.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                ArrayList<String> recipients = data == null ? null : data.getStringArrayListExtra(RECIPIENTS);
                if (resultCode == Activity.RESULT_OK && recipients != null) {
                    callback.onSuccess(new Result(recipients));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        ArrayList<String> recipients = new ArrayList<>(SignIn.recipients());
        String say = "Facebook <- game request \"" + content.getTitle() + "\" " + content.getMessage() + ": ";
        Intent intent;
        if (recipients.isEmpty()) {
            intent = StandInScreen.intent(activity, Activity.RESULT_CANCELED, say + "cancelled (no recipients handed)");
        } else {
            intent = StandInScreen.intent(activity, Activity.RESULT_OK, say + "sent to " + recipients);
            intent.putStringArrayListExtra(RECIPIENTS, recipients);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

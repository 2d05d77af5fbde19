/*
 * Stand-in for the screens of the Facebook login, share and game-request dialogs, Google sign-in,
 * LINE login and Twitter authorize (none of those SDKs is part of this build). The stand-ins start
 * it for a result with the user's answer already in its intent (taken from what was handed to
 * SignIn); it prints that answer and finishes at once with it.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class StandInScreen extends Activity {
    private static final String RESULT = "standin.result";
    private static final String SAY = "standin.say";

    /** A screen that answers resultCode and prints say (if not null) when it runs. */
    public static Intent intent(Context context, int resultCode, String say) {
        return new Intent(context, StandInScreen.class)
                .putExtra(RESULT, resultCode)
                .putExtra(SAY, say);
    }

    /**
     * A sign-in screen at provider: it answers RESULT_OK with the account handed for provider
     * (its email only if withEmail), or RESULT_CANCELED when none is handed.
     */
    public static Intent signIn(Context context, String provider, String what, boolean withEmail) {
        SignIn.Account account = SignIn.handed(provider);
        if (account == null) {
            return intent(context, RESULT_CANCELED, "SignIn <- " + provider + " " + what + ": cancelled (no account handed)");
        }
        Intent intent = intent(context, RESULT_OK, "SignIn <- " + provider + " " + what + ": signed in as " + account);
        account.putInto(intent, withEmail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String say = request.getStringExtra(SAY);
        if (say != null) {
            System.out.println(say);
        }
        Intent answer = new Intent().putExtras(request);
        answer.removeExtra(RESULT);
        answer.removeExtra(SAY);
        setResult(request.getIntExtra(RESULT, RESULT_CANCELED), answer);
        finish();
    }
}

/*
 * Hand-over point of the stand-ins for the sign-in, share and game-request SDKs (Facebook, Google
 * sign-in, LINE, Twitter Kit; none of them is part of this build). The start or a test hands here
 * the account a user would sign in with at each provider, the friends a game request would reach,
 * and whether a share is cancelled; the stand-ins read it when their screen starts and keep here
 * who is signed in at each provider. No vendor code: this class exists only for the stand-ins.
 */
package standin;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SignIn {
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";
    public static final String LINE = "line";
    public static final String TWITTER = "twitter";

    private static final List<String> PROVIDERS = Arrays.asList(FACEBOOK, GOOGLE, LINE, TWITTER);

    private static final String ID = "standin.id";
    private static final String NAME = "standin.name";
    private static final String EMAIL = "standin.email";

    /** An account at one provider: what the user would sign in with. */
    public static final class Account {
        public final String id;
        public final String name;
        public final String email;

        Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }

        /** The account a stand-in screen answered with, or null when it answered a cancel. */
        public static Account from(Intent data) {
            if (data == null || data.getStringExtra(ID) == null) {
                return null;
            }
            return new Account(data.getStringExtra(ID), data.getStringExtra(NAME), data.getStringExtra(EMAIL));
        }

        void putInto(Intent intent, boolean withEmail) {
            intent.putExtra(ID, id);
            intent.putExtra(NAME, name);
            if (withEmail && email != null) {
                intent.putExtra(EMAIL, email);
            }
        }

        @Override
        public String toString() {
            return id + " (" + name + (email == null ? "" : ", " + email) + ")";
        }
    }

    private static final Map<String, Account> handed = new HashMap<>();
    private static final Map<String, Account> signedIn = new HashMap<>();
    private static final List<String> recipients = new ArrayList<>();
    private static boolean sharesCancel;

    private SignIn() {
    }

    // ---- for the start and the tests ----

    /**
     * The next sign-ins at provider (facebook, google, line, twitter) complete with this account,
     * until it is withdrawn or cleared. email may be null.
     */
    public static synchronized void hand(String provider, String id, String name, String email) {
        handed.put(check(provider), new Account(id, name, email));
    }

    /** The next sign-ins at provider are cancelled (nothing handed). */
    public static synchronized void withdraw(String provider) {
        handed.remove(check(provider));
    }

    /** The next Facebook game requests reach these friend ids; an empty list cancels them. */
    public static synchronized void handRecipients(List<String> ids) {
        recipients.clear();
        recipients.addAll(ids);
    }

    /** true: the next Facebook shares are cancelled by the user; false (the default): posted. */
    public static synchronized void cancelShares(boolean cancel) {
        sharesCancel = cancel;
    }

    /** Who is signed in at provider now, or null. */
    public static synchronized Account current(String provider) {
        return signedIn.get(check(provider));
    }

    /** Forgets everything handed and signs everybody out. */
    public static synchronized void clear() {
        handed.clear();
        signedIn.clear();
        recipients.clear();
        sharesCancel = false;
    }

    // ---- for the stand-ins ----

    static synchronized Account handed(String provider) {
        return handed.get(provider);
    }

    public static synchronized List<String> recipients() {
        return new ArrayList<>(recipients);
    }

    public static synchronized boolean sharesCancel() {
        return sharesCancel;
    }

    public static synchronized void signedIn(String provider, Account account) {
        signedIn.put(check(provider), account);
    }

    public static synchronized void signOut(String provider) {
        if (signedIn.remove(check(provider)) != null) {
            System.out.println("SignIn <- " + provider + ": signed out");
        }
    }

    private static String check(String provider) {
        if (!PROVIDERS.contains(provider)) {
            throw new IllegalArgumentException("unknown provider " + provider + ", one of " + PROVIDERS);
        }
        return provider;
    }
}

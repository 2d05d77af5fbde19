package com.sssoul.start;

import standin.SignIn;

/**
 * The user's accounts at the sign-in providers (Facebook, Google, LINE, Twitter): what the user
 * would sign in with on the provider's screen.
 * <pre>
 * signin facebook|google|line|twitter ID NAME [EMAIL]   the next sign-ins there complete with this account
 * </pre>
 * With nothing handed, a sign-in at that provider is cancelled.
 */
public class SignInActions {

    public static void register(Host host) {
        host.action("signin", (h, args) -> {
            // The id and the name are required and the email is optional, so three or four
            // arguments.
            if (args.size() < 3 || args.size() > 4) {
                throw new IllegalArgumentException("signin <facebook|google|line|twitter> <id> <name> [email]");
            }
            // A missing email is handed as null.
            SignIn.hand(args.get(0), args.get(1), args.get(2), args.size() > 3 ? args.get(3) : null);
            System.out.println("SignIn: " + args.get(0) + " account " + args.get(1) + " handed");
        });
    }
}

package com.sssoul.start;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import standin.SignIn;

/**
 * The user's side of the Facebook gift screen: whom the user picks on Facebook's game request
 * screen, and a tap on a button in one row of a list (the invite page's reward tiers).
 * <pre>
 * recipients ID ID...       the next game requests reach these friend ids (none: they are cancelled)
 * tap LIST ROW ID           taps the view ID in row ROW (1 = the first shown) of the list LIST on screen
 * </pre>
 */
public class GiftActions {

    public static void register(Host host) {
        host.action("recipients", (h, args) -> {
            // Copied, since args is a view onto the command line's word list.
            SignIn.handRecipients(new ArrayList<>(args));
            System.out.println("SignIn: facebook game request recipients " + args + " handed");
        });
        host.action("tap", (h, args) -> {
            ViewGroup list = (ViewGroup) h.view(args.get(0));
            // ROW is 1-based; getChildAt counts only the rows laid out, so it gives null for ROW 0
            // or past the last shown row.
            View row = list.getChildAt(Integer.parseInt(args.get(1)) - 1);
            // The id name is looked up in the app's own package.
            int id = h.application().getResources().getIdentifier(args.get(2), "id", h.application().getPackageName());
            View target = row == null ? null : row.findViewById(id);
            if (target == null) throw new IllegalArgumentException("no view " + args.get(2) + " in row " + args.get(1));
            h.click(target);
        });
    }
}

package com.sssoul.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.rendanex.channels.bridge.Bridge;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host of the start and the tests: creates the Bridge activity in the application
 * Robolectric made from the manifest, plays the part of the device (starts the activities the code
 * asks for, delivers their results, shows toasts and dialogs) and runs the start's command lines.
 */
public class Host {
    /** A host action: a command word the device's side answers. */
    public interface Action {
        void run(Host host, List<String> args) throws Exception;
    }

    /**
     * Each step sleeps this long in real time and advances the paused main looper by the same, so
     * posted tasks and background threads keep pace.
     */
    private static final long STEP_MS = 20;
    /**
     * Only these prefixes are accepted before a dot in a command; any other throws "unknown
     * object".
     */
    private static final Map<String, String> GAME_CLASSES = new LinkedHashMap<>();

    static {
        GAME_CLASSES.put("Utils", "com.welvazo.papasg.Utils");
        GAME_CLASSES.put("Native", "com.alnelor.framework.Native");
        GAME_CLASSES.put("FillScreenToCutOutArea", "com.rendanex.channels.bridge.FillScreenToCutOutArea");
    }

    /** An activity the host has created, with the request that started it. */
    private static class Shown {
        /**
         * The controller is kept so finish, stop and restart can drive this activity later.
         */
        final ActivityController<? extends Activity> controller;
        final Activity requester;
        /**
         * Below 0 when no result was asked for; then nothing is delivered on finish.
         */
        final int requestCode;
        /** The page of the requester (embedded by an ActivityGroup) that asked, or null. */
        final String who;
        /**
         * Set only when a full-screen activity covered this one, so its return restarts it; a
         * see-through cover leaves it false.
         */
        boolean stopped;

        Shown(ActivityController<? extends Activity> controller, Activity requester, int requestCode, String who) {
            this.controller = controller;
            this.requester = requester;
            this.requestCode = requestCode;
            this.who = who;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Index 0 is always the Bridge from launch: push only appends and finishDone never removes
     * index 0.
     */
    private final List<Shown> stack = new ArrayList<>();
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private final Map<String, Object> gameObjects = new LinkedHashMap<>();
    /**
     * Identity set, so each dialog or snackbar view prints once, however its equals is defined.
     */
    private final Set<Object> reported = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private int toastsSeen;
    /**
     * Numbers saved PNGs across screen calls, e.g. screen-001.png, screen-002.png.
     */
    private int screens;
    private boolean echo;

    /** Creates BridgeApplication's Bridge activity as the launcher starts it. */
    public static Host launch() {
        // Starts the game server and drops Unity messages left from an earlier test, so
        // lastMessage sees only this run.
        gameserver.GameServer.start();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // The device's own id, as Android gives each device and app signer.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, Long.toHexString(new java.util.Random().nextLong()));
        // The device's installed Play billing service.
        BillingActions.install(RuntimeEnvironment.getApplication());
        Host host = new Host();
        // No requester and request code -1, so no result is ever delivered for the Bridge.
        host.push(Robolectric.buildActivity(Bridge.class, new Intent(Intent.ACTION_MAIN)), null, -1, null);
        host.settle();
        return host;
    }

    /**
     * Built-in commands first; later registrations under the same word replace them, since actions
     * is a map.
     */
    private Host() {
        action("open", (h, a) -> h.open(a.get(0)));
        // With no argument waits one second; fractions are allowed.
        action("wait", (h, a) -> h.waitSeconds(a.isEmpty() ? 1 : Double.parseDouble(a.get(0))));
        action("screen", (h, a) -> h.screen());
        action("type", (h, a) -> ((TextView) h.view(a.get(0))).setText(a.get(1)));
        // "click ID N" takes the Nth match in layout order; "click ID" takes the match drawn on
        // top.
        action("click", (h, a) -> h.click(a.size() > 1 ? h.view(a.get(0), Integer.parseInt(a.get(1))) : h.view(a.get(0))));
        action("back", (h, a) -> h.back());
        action("recreate", (h, a) -> h.recreate());
        SignInActions.register(this);
        UtilsActions.register(this);
        ShareActions.register(this);
        GiftActions.register(this);
    }

    public void action(String name, Action action) {
        actions.put(name, action);
    }

    public Bridge bridge() {
        return (Bridge) stack.get(0).activity();
    }

    public Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity on top. */
    public Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    public List<String> messages() {
        synchronized (UnityPlayer.messages) {
            // Copied under the list's lock, so callers can read it while other threads add
            // messages.
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    /** The last message sent to Unity's method, or null. */
    public String lastMessage(String method) {
        List<String> all = messages();
        // Newest first; the text after "CallbackObject.METHOD " is the answer, e.g.
        // "CallbackObject.OnAlertDialogReturn 0" gives "0". The trailing space keeps a method
        // whose name extends this one from matching.
        for (int i = all.size() - 1; i >= 0; i--) {
            String prefix = "CallbackObject." + method + " ";
            if (all.get(i).startsWith(prefix)) return all.get(i).substring(prefix.length());
        }
        return null;
    }

    /** Lets the main looper, background threads and network answers run for a while. */
    public void waitSeconds(double seconds) {
        // Runs the whole time even when nothing is due; at 20 ms a step, one second is at most 50
        // steps.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            step();
        }
        settle();
    }

    /** Runs until the condition holds, for at most the given seconds; answers the condition. */
    public boolean waitFor(BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // Checked before the first step, so a condition already true returns at once; the deadline
        // is checked only between steps, so a slow step can overrun it.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        settle();
        return true;
    }

    private void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller; the step still idles the looper.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        settle();
    }

    /** Runs what is due on the main looper and does the device's part until nothing changes. */
    public void settle() {
        // At most 50 rounds, so activities that keep starting each other cannot hang the run; it
        // may return with changes still pending.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Non-short-circuit |, so finishes are handled in the same round as starts.
            boolean changed = startRequested() | finishDone();
            report();
            if (!changed) return;
        }
    }

    /** Every start goes through the instrumentation's one queue; the one on top asked for it. */
    private boolean startRequested() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        // top() is read again after each start, so the activity just pushed counts as the
        // requester of any later entry.
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // Takes the same start off the application's queue too, keeping the two queues in
            // step.
            shadowOf(application()).getNextStartedActivity();
            start(top(), next.intent, next.requestCode);
            changed = true;
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Activity requester, Intent intent, int requestCode) {
        String who = askedBy(intent);
        Class<? extends Activity> target = null;
        // An explicit class missing from the classpath falls through to resolution, as does an
        // implicit intent.
        if (intent.getComponent() != null) target = activityClass(intent.getComponent().getClassName());
        if (target == null) {
            ResolveInfo info = application().getPackageManager().resolveActivity(intent, 0);
            // An activity-alias (a device app's stand-in under the app's own name) starts its target.
            if (info != null && info.activityInfo != null) {
                target = activityClass(info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name);
            }
        }
        if (target == null) {
            System.out.println("Device: no app answers " + intent);
            // With no app to answer, a request for a result gets RESULT_CANCELED with no data at
            // once.
            if (requestCode >= 0) deliver(requester, who, requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        push(Robolectric.buildActivity(target, intent), requester, requestCode, who);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Order: pause and unfocus the one below, set up the new one, then stop the one below only
     * when the new one covers it fully.
     */
    private void push(ActivityController<? extends Activity> controller, Activity requester, int requestCode, String who) {
        if (!stack.isEmpty()) {
            Shown below = stack.get(stack.size() - 1);
            // One already finishing is left as it is; finishDone closes it.
            if (!below.activity().isFinishing()) {
                below.controller.pause().windowFocusChanged(false);
            }
        }
        Shown shown = new Shown(controller, requester, requestCode, who);
        stack.add(shown);
        controller.setup();
        // As on a device, the window on top gets the focus.
        if (!shown.activity().isFinishing()) controller.windowFocusChanged(true);
        // A translucent or floating activity leaves the one below paused but not stopped, as on a
        // device.
        if (stack.size() > 1 && !shown.activity().isFinishing() && !seeThrough(shown.activity())) {
            Shown below = stack.get(stack.size() - 2);
            if (!below.activity().isFinishing()) {
                below.controller.stop();
                below.stopped = true;
            }
        }
        System.out.println("Device: shows " + shown.activity().getClass().getName());
    }

    /**
     * True when the theme sets windowIsTranslucent or windowIsFloating.
     */
    private static boolean seeThrough(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = a.getBoolean(0, false) || a.getBoolean(1, false);
        // A TypedArray must be recycled after use.
        a.recycle();
        return result;
    }

    private boolean finishDone() {
        boolean changed = false;
        // Walks down from the top and stops before index 0, so the Bridge is never closed here;
        // removing while walking down keeps the lower indices valid.
        for (int i = stack.size() - 1; i > 0; i--) {
            Shown shown = stack.get(i);
            if (!shown.activity().isFinishing()) continue;
            changed = true;
            stack.remove(i);
            Activity activity = shown.activity();
            // After the remove, i equals the size only if this entry was the top one.
            boolean wasTop = i == stack.size();
            shown.controller.pause().stop().destroy();
            System.out.println("Device: closes " + activity.getClass().getName());
            ShadowActivity shadow = shadowOf(activity);
            if (wasTop) {
                Shown below = stack.get(stack.size() - 1);
                // Restart, then the result, then resume: onActivityResult runs before onResume, as
                // Android orders it.
                if (below.stopped) {
                    below.controller.restart();
                    below.stopped = false;
                }
                if (shown.requestCode >= 0) {
                    deliver(shown.requester, shown.who, shown.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (!below.activity().isFinishing()) below.controller.resume().windowFocusChanged(true);
            } else if (shown.requestCode >= 0) {
                deliver(shown.requester, shown.who, shown.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
        }
        return changed;
    }

    /** The embedded page (ActivityGroup) that started the intent, as the instrumentation recorded it, or null. */
    private static String askedBy(Intent intent) {
        // Reads back the target string DeviceInstrumentation passed for an embedded page; it is
        // null for an ordinary start.
        Object instrumentation = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getTargetAndRequestCodeForIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        return ReflectionHelpers.getField(asked, "target");
    }

    /**
     * Hands an activity result to the activity that asked for it as Android 15's ActivityThread does:
     * through its dispatchActivityResult with who, the embedded page that asked, if one did (an
     * ActivityGroup hands the result to that page). Robolectric's own delivery takes the older
     * dispatchActivityResult, which ActivityGroup no longer overrides.
     */
    public void deliver(Activity requester, String who, int requestCode, int resultCode, Intent data) {
        // A missing or destroyed requester gets nothing.
        if (requester == null || requester.isDestroyed()) return;
        System.out.println("Device: result " + requestCode + " -> " + requester.getClass().getSimpleName()
                + " (" + resultCode + ", " + data + ")");
        // The argument types must match the method's signature exactly for the reflective lookup
        // to find it.
        ReflectionHelpers.callInstanceMethod(requester, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, who),
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data),
                ReflectionHelpers.ClassParameter.from(android.app.ComponentCaller.class,
                        new android.app.ComponentCaller(requester.getActivityToken(), null)),
                ReflectionHelpers.ClassParameter.from(String.class, "sendActivityResult"));
    }

    /** Prints the toasts, dialogs and snackbars shown since the last report. */
    private void report() {
        List<Toast> toasts = shadowOf(application()).getShownToasts();
        // Only toasts past toastsSeen are new; the index then moves to the end.
        for (int i = toastsSeen; i < toasts.size(); i++) {
            ShadowToast shadow = Shadow.extract(toasts.get(i));
            System.out.println("Toast: " + ReflectionHelpers.getField(shadow, "text"));
        }
        toastsSeen = toasts.size();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog prints once, even when it is shown again later.
            if (dialog.isShowing() && reported.add(dialog)) {
                System.out.println("Dialog: " + describe(dialog.getWindow().getDecorView()));
            }
        }
        for (View root : roots()) {
            for (View snack : findAll(root, "snackbar_text", new ArrayList<>())) {
                if (snack instanceof TextView && reported.add(snack)) System.out.println("Snackbar: " + ((TextView) snack).getText());
            }
        }
    }

    /** The shown views with that id name under the view, in layout order. */
    private List<View> findAll(View view, String idName, List<View> found) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return found;
        if (idName.equals(idName(view))) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findAll(group.getChildAt(i), idName, found);
        }
        return found;
    }

    /** The windows on screen, top first: showing dialogs, the top activity, then added windows. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Inserted at 0, so later dialogs in the list come first and are searched first.
            if (dialog.isShowing()) roots.add(0, dialog.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) roots.add(top().getWindow().getDecorView());
        List<View> decors = new ArrayList<>();
        for (Shown shown : stack) decors.add(shown.activity().getWindow().getDecorView());
        for (View v : windowViews()) {
            // Added windows (popups, overlays) come last, skip every activity's decor, covered
            // ones included, and count only while attached.
            if (!roots.contains(v) && !decors.contains(v) && v.isAttachedToWindow()) roots.add(v);
        }
        return roots;
    }

    private List<View> windowViews() {
        Object manager = application().getSystemService(android.content.Context.WINDOW_SERVICE);
        try {
            org.robolectric.shadows.ShadowWindowManagerImpl shadow = Shadow.extract(manager);
            List<View> views = new ArrayList<>();
            for (View v : shadow.getViews()) {
                // Keeps only window roots: views with no parent or that are their own root.
                if (v.getParent() == null || v.getRootView() == v) views.add(v);
            }
            return views;
        } catch (ClassCastException e) {
            return Collections.emptyList();
        }
    }

    /** The view with that id name, looked for in the dialogs, the top activity, then added windows. */
    public View view(String idName) {
        // Stops at the first window holding the name, so a dialog's view wins over the activity's.
        for (View root : roots()) {
            View found = find(root, idName);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    /** The n-th (1 = the first in layout order, as a list's rows) view with that id name in the first window holding one. */
    public View view(String idName, int n) {
        for (View root : roots()) {
            List<View> found = findAll(root, idName, new ArrayList<>());
            if (found.isEmpty()) continue;
            // n counts from 1; a bad n fails here even when later windows hold more matches.
            if (n < 1 || n > found.size()) throw new IllegalArgumentException("no view " + idName + " number " + n + " of " + found.size());
            return found.get(n - 1);
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private View find(View view, String idName) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (idName.equals(idName(view))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched last first, so the view drawn on top wins when ids repeat.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        // Views given no id have no name; an id the resources cannot name also gives null.
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * A tap on the view: as on a device, the nearest clickable view holding it takes it, or, when
     * none does inside a list's row, the list takes it as that row's item click.
     */
    public void click(View view) {
        // Climbs to the nearest clickable ancestor; at the root, whose parent is not a View, that
        // root is clicked even if not clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // view here is the list's direct child, the row, so its position is the row's.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Back pressed on what is on top: a showing dialog, else the top activity. */
    public void back() {
        // Only the first showing dialog gets back; the activity gets it only when no dialog shows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.onBackPressed();
                return;
            }
        }
        top().onBackPressed();
    }

    /** Android recreates the activity on top, as when the screen turns; the new one takes its place. */
    public void recreate() {
        // The stack entry keeps its controller, requester and request code; top() answers whatever
        // the controller holds afterwards.
        stack.get(stack.size() - 1).controller.recreate();
        System.out.println("Device: recreates " + top().getClass().getName());
    }

    /** A link that Android delivers to the singleTask Bridge as a new intent. */
    public void open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        @SuppressWarnings("unchecked")
        ActivityController<Bridge> controller = (ActivityController<Bridge>) stack.get(0).controller;
        controller.newIntent(intent);
    }

    /** Prints the windows on screen and their views, and saves a PNG of each. */
    public void screen() throws IOException {
        System.out.println("Screen: " + top().getClass().getName());
        // The folder comes from the start.screens system property, target/screens by default.
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        for (View root : roots()) {
            StringBuilder sb = new StringBuilder();
            dump(root, 1, sb);
            System.out.print(sb);
            // Windows never laid out, with zero width or height, are listed but not saved.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // Black behind the drawing, so transparent areas come out black.
                bitmap.eraseColor(Color.BLACK);
                root.draw(new Canvas(bitmap));
                // Three digits, e.g. screen-007.png.
                File png = new File(dir, String.format("screen-%03d.png", ++screens));
                try (OutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + png.getPath());
            }
        }
    }

    private void dump(View view, int depth, StringBuilder sb) {
        // GONE skips the subtree; INVISIBLE views still print, marked invisible.
        if (view.getVisibility() == View.GONE) return;
        String line = describeOne(view);
        if (line != null) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Views with neither id nor text print no line and add no indent; their children keep
            // the parent's depth.
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + (line == null ? 0 : 1), sb);
        }
    }

    private static String describeOne(View view) {
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id == null && (text == null || text.length() == 0)) return null;
        StringBuilder sb = new StringBuilder();
        sb.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
        if (text != null && text.length() > 0) sb.append(" \"").append(text).append('"');
        if (view.getVisibility() != View.VISIBLE) sb.append(" invisible");
        if (!view.isEnabled()) sb.append(" disabled");
        if (view instanceof Checkable && ((Checkable) view).isChecked()) sb.append(" checked");
        return sb.toString();
    }

    private static String describe(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The texts in layout order, joined by " | ".
        return String.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Runs the start's command lines, one after another, until the input ends. */
    public void runScript(BufferedReader in, boolean echo) throws IOException {
        this.echo = echo;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                run(line);
            } catch (Throwable e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("Error: " + cause);
            }
        }
    }

    /** Runs one command line: a host action, a Bridge method, or Utils./Native./... methods. */
    public Object run(String line) throws Exception {
        if (echo) System.out.println("> " + line);
        List<String> words = Words.split(line);
        String head = words.get(0);
        List<String> args = words.subList(1, words.size());
        Object result;
        // Host actions are tried first, so a Bridge method with an action's name cannot be reached
        // this way.
        Action action = actions.get(head);
        if (action != null) {
            action.run(this, args);
            result = null;
        } else {
            int dot = head.indexOf('.');
            // No dot calls a method on the live Bridge; "Prefix.method" calls one on the object
            // GAME_CLASSES names.
            Object target = dot < 0 ? bridge() : gameObject(head.substring(0, dot));
            Class<?> type = dot < 0 ? Bridge.class : target instanceof Class ? (Class<?>) target : target.getClass();
            // A Class target means only static methods can be called.
            result = call(type, target instanceof Class ? null : target, dot < 0 ? head : head.substring(dot + 1), args);
            if (result != null) System.out.println("-> " + result);
        }
        // Every command ends settled, so its starts, finishes and results are done before the next
        // line runs.
        settle();
        return result;
    }

    private Object gameObject(String name) throws Exception {
        String className = GAME_CLASSES.get(name);
        if (className == null) throw new IllegalArgumentException("unknown object " + name);
        Object object = gameObjects.get(name);
        if (object == null) {
            Class<?> type = Class.forName(className);
            // A public no-argument constructor gives one instance kept for this host; otherwise
            // the class itself is kept and only static methods can be called.
            boolean creatable = false;
            for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
                if (c.getParameterCount() == 0) creatable = true;
            }
            object = creatable ? type.getConstructor().newInstance() : type;
            gameObjects.put(name, object);
        }
        return object;
    }

    private Object call(Class<?> type, Object target, String name, List<String> args) throws Exception {
        // The first public method with that name and argument count wins; getMethods' order is
        // unspecified, so overloads with equal counts are ambiguous.
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            // Without an instance, instance methods are skipped.
            if (target == null && !Modifier.isStatic(m.getModifiers())) continue;
            Object[] values = new Object[args.size()];
            Class<?>[] params = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), params[i]);
            return m.invoke(target, values);
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + args.size() + " arguments");
    }

    private Object convert(String word, Class<?> type) {
        // The word null passes a null String; any other word, an empty one included, passes as it
        // is.
        if (type == String.class) return "null".equals(word) ? null : word;
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        // parseBoolean answers false for any word but "true", in any case.
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        // A parameter the Bridge can fill, such as Activity or Context, takes the word activity
        // for the live Bridge.
        if (type.isAssignableFrom(Bridge.class) && "activity".equals(word)) return bridge();
        throw new IllegalArgumentException("cannot pass " + word + " as " + type.getSimpleName());
    }
}

package com.sssoul.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the utilities (permission screen, user avatar, web view file input, asset
 * copy): mounted external storage with free space, the system's permission prompt and a camera, a
 * photo album and a crop app; and the apps the SDK hands over to: LINE's chat picker (share), a
 * browser and an e-mail app, each printing what it was handed, then finishing.
 * <pre>
 * permission grant | permission deny [never]   answers the system's permission prompt on screen
 * camera FILE                                   the camera app takes FILE as the photo
 * pick FILE                                     the album app returns FILE as the chosen photo
 * crop                                          the crop app crops what it was given and returns it
 * back                                          (host) leaves any of these apps without an answer
 * </pre>
 */
public class UtilsActions {
    /** The manifest's permissions the user grants at run time; the others come with the install. */
    private static final List<String> RUNTIME = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES);

    /** The apps the SDK hands over to, as installed (a test may remove one). */
    public static final ComponentName LINE_CHAT = new ComponentName("jp.naver.line.android",
            "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
    public static final ComponentName MAIL = new ComponentName("com.android.email", MailApp.class.getName());

    /**
     * Weak keys let a dropped host's entry go away; the set only stops a second registration for
     * the same host.
     */
    private static final Set<Host> registered = Collections.newSetFromMap(new WeakHashMap<Host, Boolean>());

    /** Installs the device's side once per host. */
    public static void register(Host host) {
        // A second call for the same host returns here, so apps, filters and actions are installed
        // once.
        if (!registered.add(host)) return;
        Application app = host.application();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Disks in 4 KiB blocks (total, free, available): shared storage 64 GiB with 20 GiB
        // available, the data partition 32 GiB with 8 GiB available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16777216, 5242880, 5242880);
        // 8388608 blocks of 4 KiB make 32 GiB, and 2097152 blocks make 8 GiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8388608, 2097152, 2097152);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // A fresh install: runtime permissions are not granted yet.
        PackageInfo info = pm.getInternalMutablePackageInfo(app.getPackageName());
        // A fresh array gives every requested permission its own flag at the same index as
        // requestedPermissions.
        info.requestedPermissionsFlags = new int[info.requestedPermissions.length];
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            info.requestedPermissionsFlags[i] = RUNTIME.contains(info.requestedPermissions[i]) ? 0 : PackageInfo.REQUESTED_PERMISSION_GRANTED;
        }
        // The prompt sits under the package the package manager names as permission controller, so
        // the system's permission request resolves to it.
        install(pm, PermissionPrompt.class, app.getPackageManager().getPermissionControllerPackageName(),
                PackageManager.ACTION_REQUEST_PERMISSIONS, null);
        install(pm, CameraApp.class, "com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        install(pm, AlbumApp.class, "com.android.gallery3d", Intent.ACTION_PICK, "image/*");
        // The album and crop apps share a package and differ only by action.
        install(pm, CropApp.class, "com.android.gallery3d", "com.android.camera.action.CROP", "image/*");
        // LINE's chat picker under the name LineShare starts, played by LineApp as an activity-alias plays its target.
        install(pm, LINE_CHAT, filter(Intent.ACTION_SEND, "image/*")).targetActivity = LineApp.class.getName();
        IntentFilter web = filter(Intent.ACTION_VIEW, null);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // The browser matches only browsable views of http and https urls.
        install(pm, new ComponentName("com.android.browser", BrowserApp.class.getName()), web);
        IntentFilter mail = filter(Intent.ACTION_SENDTO, null);
        mail.addDataScheme("mailto");
        install(pm, MAIL, mail);

        // Any first word other than grant counts as a denial, and never is read only as the second
        // word.
        host.action("permission", (h, a) -> answerPermission(h, a.get(0).equals("grant"), a.size() > 1 && a.get(1).equals("never")));
        // Each of these actions needs its app on top of the screen; otherwise app() throws.
        host.action("camera", (h, a) -> ((CameraApp) app(h, CameraApp.class)).take(new File(a.get(0))));
        host.action("pick", (h, a) -> ((AlbumApp) app(h, AlbumApp.class)).pick(new File(a.get(0))));
        host.action("crop", (h, a) -> ((CropApp) app(h, CropApp.class)).crop());
    }

    private static void install(ShadowPackageManager pm, Class<? extends Activity> type, String pkg, String action, String mimeType) {
        install(pm, new ComponentName(pkg, type.getName()), filter(action, mimeType));
    }

    /** Registers the activity for the filter's intents; answers its info as the package manager keeps it. */
    private static ActivityInfo install(ShadowPackageManager pm, ComponentName component, IntentFilter filter) {
        // An activity that is already present is kept, so installing it again only adds another
        // filter.
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
        return info;
    }

    private static IntentFilter filter(String action, String mimeType) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity matches only filters with CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (mimeType != null) {
            try {
                filter.addDataType(mimeType);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return filter;
    }

    private static Activity app(Host host, Class<? extends Activity> type) {
        Activity top = host.top();
        if (!type.isInstance(top)) throw new IllegalStateException(type.getSimpleName() + " is not on screen");
        return top;
    }

    /**
     * Answers the system's permission prompt on screen.
     * A denial lets the app ask again, unless "never" (the user ticked don't ask again).
     */
    private static void answerPermission(Host host, boolean grant, boolean never) {
        Activity prompt = app(host, PermissionPrompt.class);
        String[] permissions = prompt.getIntent().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Every permission in the request gets the same answer, and the grant state changes
            // before the app reads the result.
            setGranted(host.application(), permissions[i], grant);
            if (grant) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                // After a plain denial the rationale stays on, so the app may ask again; never
                // turns it off.
                shadowOf(host.application().getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], !never);
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        System.out.println("Device: permission " + (grant ? "granted" : never ? "denied for good" : "denied")
                + " " + String.join(", ", permissions));
        // Android hands this result to the app's onRequestPermissionsResult.
        prompt.setResult(Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        prompt.finish();
    }

    /** The grant as both the package manager and the app's context tell it. */
    private static void setGranted(Application app, String permission, boolean granted) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (info.requestedPermissions[i].equals(permission)) {
                // A denial clears the flag, so GrantState answers denied.
                info.requestedPermissionsFlags[i] = granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0;
            }
        }
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        } else {
            // The context is updated too, so checkCallingOrSelfPermission agrees with the package
            // manager.
            shadowOf(app).denyPermissions(permission);
        }
    }

    /**
     * The package manager answering the app's own permission checks from its install's grant state,
     * as Android does (Robolectric's answers every requested permission as granted). Tests and the
     * start that answer permission prompts run with it: {@code @Config(shadows = UtilsActions.GrantState.class)}.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class GrantState extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected int checkPermission(String permName, String pkgName) {
            PackageInfo info = getInternalMutablePackageInfo(pkgName);
            // A package without install info or flags gets Robolectric's answer.
            if (info == null || info.requestedPermissionsFlags == null || info.requestedPermissions == null) {
                return super.checkPermission(permName, pkgName);
            }
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                if (info.requestedPermissions[i].equals(permName)
                        && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    return PackageManager.PERMISSION_GRANTED;
                }
            }
            // A permission the app never requested, or requested but not granted, is denied.
            return PackageManager.PERMISSION_DENIED;
        }
    }

    /** A device app's screen: its name and what answers it. */
    private abstract static class DeviceApp extends Activity {
        /** What the screen shows. */
        String shown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView label = new TextView(this);
            // label() runs once, after the intent is set; shown keeps the text for HandedApp to
            // print.
            shown = label();
            label.setText(shown);
            setContentView(label);
        }

        abstract String label();

        void copy(InputStream in, Uri target) throws Exception {
            try (InputStream source = in; OutputStream out = getContentResolver().openOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = source.read(buffer)) > 0) out.write(buffer, 0, n);
            }
        }
    }

    /** The system's permission prompt (a dialog over the app). */
    public static class PermissionPrompt extends DeviceApp {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate for the prompt to draw as a dialog.
            setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
            super.onCreate(savedInstanceState);
        }

        @Override
        String label() {
            return "Allow " + String.join(", ", getIntent().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                    + "? (permission grant | permission deny [never])";
        }
    }

    /** Camera: writes the photo to EXTRA_OUTPUT, or returns a small one in "data" without it. */
    public static class CameraApp extends DeviceApp {
        @Override
        String label() {
            return "Camera (camera FILE, back)";
        }

        void take(File photo) throws Exception {
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                copy(new FileInputStream(photo), output);
                setResult(RESULT_OK);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
                // Without EXTRA_OUTPUT the camera returns a 160x120 thumbnail, whatever the
                // photo's size.
                setResult(RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(bitmap, 160, 120, true)));
            }
            finish();
        }
    }

    /** Photo album: returns the chosen photo's uri. */
    public static class AlbumApp extends DeviceApp {
        @Override
        String label() {
            return "Album (pick FILE, back)";
        }

        void pick(File photo) {
            // The file is checked here because the app gets only a uri and would fail later.
            if (!photo.isFile()) throw new IllegalArgumentException("no file " + photo);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            finish();
        }
    }

    /**
     * Crop: cuts the largest centred part of the given picture in aspectX:aspectY, scales it to
     * outputX x outputY and writes it to EXTRA_OUTPUT in outputFormat (JPEG if not given), or
     * returns it in "data" when there is no output.
     */
    public static class CropApp extends DeviceApp {
        @Override
        String label() {
            return "Crop (crop, back)";
        }

        void crop() throws Exception {
            Intent in = getIntent();
            Bitmap source;
            try (InputStream stream = getContentResolver().openInputStream(in.getData())) {
                source = BitmapFactory.decodeStream(stream);
            }
            if (source == null) throw new IllegalStateException("crop: not a picture " + in.getData());
            // Missing aspects default to the picture's own ratio, so the whole picture is kept.
            int ax = in.getIntExtra("aspectX", source.getWidth());
            int ay = in.getIntExtra("aspectY", source.getHeight());
            int w = source.getWidth();
            // Try full width first and fall back to full height: 800x600 at 1:1 gives h 800, which
            // is too tall, so h is 600, w is 600, and the cut starts at x 100, y 0.
            int h = w * ay / ax;
            if (h > source.getHeight()) {
                h = source.getHeight();
                w = h * ax / ay;
            }
            Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            // Without outputX and outputY the cut keeps its size.
            Bitmap result = Bitmap.createScaledBitmap(cut, in.getIntExtra("outputX", w), in.getIntExtra("outputY", h), true);

            Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Intent answer = new Intent();
            if (output != null) {
                String format = in.getStringExtra("outputFormat");
                try (OutputStream out = getContentResolver().openOutputStream(output)) {
                    // outputFormat must be a CompressFormat name such as PNG, or valueOf throws;
                    // quality is 100.
                    result.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), 100, out);
                }
                answer.setData(output);
            } else {
                answer.putExtra("data", result);
            }
            setResult(RESULT_OK, answer);
            finish();
        }
    }

    /** A device app the SDK hands something over to: shows and prints what it was handed, then finishes. */
    private abstract static class HandedApp extends DeviceApp {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The text is printed once on create and the screen finishes at once, setting no
            // result.
            System.out.println(shown);
            finish();
        }
    }

    /** LINE's chat picker: reads the shared picture through the content resolver, as LINE does. */
    public static class LineApp extends HandedApp {
        @Override
        String label() {
            Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (picture == null) return "LINE: no picture in " + uri;
                return "LINE <- share picture " + picture.getWidth() + "x" + picture.getHeight() + " (" + uri + ")";
            } catch (Exception e) {
                return "LINE: cannot read " + uri + ": " + e;
            }
        }
    }

    /** A browser: the page at the url it was handed. */
    public static class BrowserApp extends HandedApp {
        @Override
        String label() {
            return "Browser <- " + getIntent().getDataString();
        }
    }

    /** An e-mail app: a new mail to the mailto: address. */
    public static class MailApp extends HandedApp {
        @Override
        String label() {
            // The scheme-specific part is the address after mailto:.
            return "Mail <- to " + getIntent().getData().getSchemeSpecificPart();
        }
    }
}

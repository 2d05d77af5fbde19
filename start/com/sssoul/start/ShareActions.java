package com.sssoul.start;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the screenshot share: the media store and the system saving a screenshot.
 * <pre>
 * screenshot FILE    the system saves FILE as a new screenshot in Pictures/Screenshots and adds it
 *                    to the media store, whose observers are told
 * </pre>
 */
public class ShareActions {

    public static void register(Host host) {
        // The provider must be in place before the app queries or inserts under
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        host.action("screenshot", (h, a) -> screenshot(h.application(), new File(a.get(0))));
    }

    /** Saves the picture as the system's screenshot file and inserts its media store row. */
    public static Uri screenshot(Application app, File png) throws Exception {
        // The media store shows other apps' images only with this permission (API 33+); the user
        // granted it to the game, as the share bar needs it.
        grant(app, Manifest.permission.READ_MEDIA_IMAGES);
        // One instant feeds the file name, DATE_ADDED and DATE_TAKEN, so all three agree.
        long now = System.currentTimeMillis();
        // Pictures/Screenshots on the external storage (getExternalStoragePublicDirectory on a device;
        // Robolectric puts its public directories outside getExternalStorageDirectory).
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots");
        // The result is ignored: an existing directory is fine, and a directory that cannot be
        // made shows up as a failure of the copy below.
        dir.mkdirs();
        // The name has one-second resolution, so two screenshots in the same second share a file
        // name; REPLACE_EXISTING overwrites the file while the insert still adds a new row.
        String name = "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(now)) + ".png";
        File file = new File(dir, name);
        Files.copy(png.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds: 1700000000123 ms gives
        // DATE_ADDED 1700000000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        // The insert notifies the new row's uri to the media store's observers before this
        // returns.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        System.out.println("Device: screenshot saved " + file.getAbsolutePath() + " (" + uri + ")");
        return uri;
    }

    private static void grant(Application app, String permission) {
        // If the permission is already granted, the package info is left as it is.
        if (app.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return;
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (info.requestedPermissions[i].equals(permission)) {
                // The install's flag is set as well, so a package manager that answers from grant
                // state (UtilsActions.GrantState) agrees with the context's check.
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
        shadowOf(app).grantPermissions(permission);
        System.out.println("Device: permission granted " + permission + " (by the user, before)");
    }

    /**
     * The device's media store (authority "media"): rows in memory per table path
     * ("external/images/media"); an insert notifies the new row's uri, as the system's does. A
     * query answers the whole table sorted by its "column [asc|desc]" order (no selection), and
     * nothing to an app without READ_MEDIA_IMAGES, since every row here is the system's.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Tables are keyed by uri path without the leading slash, such as external/images/media,
         * and each list keeps its rows in insertion order.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * Ids are shared by all tables, start at 1 and are never reused.
         */
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The rows are copied, so the sorting and clearing below never touch the stored rows.
            List<ContentValues> rows = new ArrayList<>(table(uri));
            // Without the permission the answer is an empty cursor, not an error.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                rows.clear();
            }
            // With no projection, the columns are the union of every row's keys in first-seen
            // order; an empty result then has no columns.
            if (projection == null) {
                Set<String> columns = new LinkedHashSet<>();
                for (ContentValues row : rows) columns.addAll(row.keySet());
                projection = columns.toArray(new String[0]);
            }
            if (sortOrder != null) {
                // Only the first word (the column) and an optional asc or desc are read, as in
                // "date_added DESC"; any further words are ignored.
                String[] words = sortOrder.trim().split("\\s+");
                String column = words[0];
                // Rows compare through getAsLong, so the sort column must hold numbers; rows
                // without the column sort first.
                Comparator<ContentValues> order = Comparator.comparing((ContentValues row) -> row.getAsLong(column),
                        Comparator.nullsFirst(Comparator.naturalOrder()))
                        .thenComparing(row -> row.getAsLong(MediaStore.Images.ImageColumns._ID));
                rows.sort(words.length > 1 && words[1].equalsIgnoreCase("desc") ? order.reversed() : order);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                // Columns a row lacks come out as null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // The copy keeps the caller's values from changing the stored row, and _ID is added to
            // the copy only.
            ContentValues row = new ContentValues(values);
            long id = nextId++;
            row.put(MediaStore.Images.ImageColumns._ID, id);
            table(uri).add(row);
            Uri rowUri = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }

        private List<ContentValues> table(Uri uri) {
            // Uris that differ only in a leading slash map to the same table.
            return tables.computeIfAbsent(uri.getPath().replaceFirst("^/", ""), k -> new ArrayList<>());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("delete " + uri);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("update " + uri);
        }
    }
}

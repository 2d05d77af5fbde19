package com.rendanex.utils.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the web view's image chooser.
 */
public class FileUtils {
    /**
     * Longest side, in pixels, of a compressed image.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            // Directories and missing paths are left alone, and a failed delete is not reported.
            file.delete();
        }
    }

    /**
     * Writes a smaller JPEG copy of the image at src to dst: sides are halved until the longest
     * is at most MAX_SIDE, e.g. 4000 x 3000 becomes 1000 x 750.
     */
    public static File compressFile(String src, String dst) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sampleSize = 1;
        // Integer division: 3000 x 2000 gives 1500 at 2, still above 1280, so 4 is used for 750 x
        // 500. An unreadable file leaves the size negative and keeps 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // A null decode covers both an unreadable file and one that is not an image.
        if (bitmap == null) {
            throw new IOException("Not an image: " + src);
        }

        File file = new File(dst);
        File parent = file.getParentFile();
        // A failed mkdirs shows up as the stream's FileNotFoundException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            // Runs even when compress throws, so the stream is closed and the bitmap freed either
            // way.
            out.close();
            bitmap.recycle();
        }
        return file;
    }
}

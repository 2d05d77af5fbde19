/*
 * Stand-in for ZipResourceFile of Google Play's APK Expansion zip library (not served by any
 * registry): a small working replacement on java.util.zip that reads entries of an OBB/zip file.
 */
package com.android.vending.expansion.zipfile;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final String zipPath;

    /** Throws when the file is missing or is not a zip. */
    public ZipResourceFile(String zipPath) throws IOException {
        this.zipPath = zipPath;
        new ZipFile(zipPath).close();
    }

    /**
     * Opens one entry, e.g. "assets/data/hello.txt". The stream's available() tells the bytes left
     * in the entry, and closing it closes the zip.
     */
    public InputStream getInputStream(String entryName) throws IOException {
        final ZipFile zip = new ZipFile(zipPath);
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            zip.close();
            throw new FileNotFoundException(entryName + " not found in " + zipPath);
        }
        final long size = entry.getSize();
        return new FilterInputStream(zip.getInputStream(entry)) {
            private long read;

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) read++;
                return b;
            }

            @Override
            public int read(byte[] buf, int off, int len) throws IOException {
                int n = super.read(buf, off, len);
                if (n > 0) read += n;
                return n;
            }

            @Override
            public int available() throws IOException {
                return size < 0 ? super.available() : (int) Math.min(Integer.MAX_VALUE, size - read);
            }

            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }
}

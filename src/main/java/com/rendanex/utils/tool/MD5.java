/*
 * Hashes a string's bytes in the given charset (UTF-8 by default) with MD5 and returns the digest
 * as 32 lowercase hex digits, or null when the algorithm or charset is unavailable.
 */
package com.rendanex.utils.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String encode(String src) {
        return encode(src, "UTF-8");
    }

    public static String encode(String src, String encoding) {
        byte[] digest = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            digest = md.digest(src.getBytes(encoding));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (digest == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask turns a negative byte like -1 into 255 ("ff"), and values below 16 get a
            // zero pad, so 10 becomes "0a" and each byte adds exactly two digits.
            int v = b & 0xFF;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }
}

/*
 * Computes the MD5 digest of a string's bytes in a given charset (UTF-8 by default) and renders it
 * as lowercase hex, two characters per byte, so a normal result is 32 characters long.
 */
package com.gf.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密通用类
 *
 */
public class MD5Util {

    public static String encode(String data) {
        return encode(data, "UTF-8");
    }

    /**
     * MD5编码。
     * @param data 需要加密的字符串。
     * @param encode 编码方式。
     * @return String 加密后的字符串。
     */
    public static String encode(String data, String encode) {
        MessageDigest messageDigest = null;
        byte[] data_buffer = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            data_buffer = messageDigest.digest(data.getBytes(encode));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(data_buffer == null) {
            // Null when MD5 or the charset is unavailable; data itself must be non-null.
            return null;
        }
        StringBuilder sb = new StringBuilder(2 * data_buffer.length);
        for (byte buffer : data_buffer) {
            // Pads bytes below 0x10, so 0x0A becomes "0a" rather than "a". Masking with 0xFF turns
            // a negative byte such as -1 into 255, which gives "ff".
            if ((0xff & buffer) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(0xFF & buffer));
        }
        return sb.toString();
    }
}

/* Stand-in for the Getui increment module's StringUtils (com.igexin.increment.util): MD5 digests. */
package com.igexin.increment.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    public static byte[] MD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 of the string's bytes as 32 lower-case hex digits. */
    public static String getMD5Str(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : MD5(text.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

/*
 * Hex MD5 digest helper.
 */
package com.tencent.ysdk.libware.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /** MD5 of the string's UTF-8 bytes as lower-case hex. */
    public static String hash(String str) {
        try {
            // MD5 and UTF-8 exist on every Java platform, so these catches should not run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff makes the byte unsigned and %02x keeps leading zeros (10 gives "0a"), so
                // results are always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

package oicq.wlogin_sdk.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests for the login packets: always the raw 16 bytes.
 */
public class MD5 {

    /** Digest of the string's bytes in the default charset. */
    public static byte[] toMD5Byte(String str) {
        // getBytes() uses the platform default charset, so non-ASCII text can digest differently
        // under another default.
        return toMD5Byte(str.getBytes());
    }

    public static byte[] toMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to throw.
            throw new IllegalStateException(e);
        }
    }
}

package com.tencent.ysdk.libware.apk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the zip comment of an APK from its end-of-central-directory record.
 */
public class ApkCommentReader {
    private static final int EOCD_SIZE = 22;

    /** @return the comment, "" when the APK has none; a missing or unreadable file throws */
    public static String readComment(File apk) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            // the record is 22 bytes plus a comment of at most 65535 bytes, at the end of the file
            int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            byte[] buf = new byte[tail];
            file.seek(length - tail);
            file.readFully(buf);
            // Scans backwards so the record nearest the end is found first. A tail shorter than 22
            // bytes skips the loop and gives "".
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                if (buf[i] == 0x50 && buf[i + 1] == 0x4b && buf[i + 2] == 0x05 && buf[i + 3] == 0x06) {
                    // Little-endian 16-bit length at offset 20: bytes 0x10 0x00 give 16.
                    int commentLength = (buf[i + 20] & 0xff) | ((buf[i + 21] & 0xff) << 8);
                    // The comment must run exactly to the end of the file. This rejects signature
                    // bytes that happen to appear inside a comment.
                    if (i + EOCD_SIZE + commentLength == tail) {
                        return new String(buf, i + EOCD_SIZE, commentLength, "UTF-8");
                    }
                }
            }
            return "";
        } finally {
            file.close();
        }
    }
}

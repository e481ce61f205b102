package oicq.wlogin_sdk.tools;

import java.util.Random;

/**
 * Big-endian number writes and reads for packet buffers, plus the random value and clock the
 * packet heads carry.
 */
public class util {

    /**
     * One generator shared by all callers.
     */
    private static final Random RANDOM = new Random();

    public static void int16_to_buf(byte[] buf, int offset, int value) {
        // The shift and cast keep only the wanted byte, so the sign of value does not matter.
        buf[offset] = (byte) (value >> 8);
        buf[offset + 1] = (byte) value;
    }

    public static void int32_to_buf(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >> 24);
        buf[offset + 1] = (byte) (value >> 16);
        buf[offset + 2] = (byte) (value >> 8);
        buf[offset + 3] = (byte) value;
    }

    /** Writes all 8 bytes of the long. */
    public static void int64_to_buf(byte[] buf, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            buf[offset + i] = (byte) (value >> (56 - 8 * i));
        }
    }

    /** Writes only the low 4 bytes of the long. */
    public static void int64_to_buf32(byte[] buf, int offset, long value) {
        // Example: 0x100000002L writes 00 00 00 02, and the high bits are lost.
        int32_to_buf(buf, offset, (int) value);
    }

    /** Reads 2 bytes as a signed short, so lengths above 0x7FFF come back negative. */
    public static int buf_to_int16(byte[] buf, int offset) {
        // Example: FF FF reads as -1, not 65535.
        return (short) (((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF));
    }

    public static int get_rand_32() {
        return RANDOM.nextInt();
    }

    /** Current time in seconds. */
    public static long get_server_cur_time() {
        // Taken from the device clock; integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }
}

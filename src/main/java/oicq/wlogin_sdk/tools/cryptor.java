package oicq.wlogin_sdk.tools;

/**
 * TEA decryption as the login protocol uses it: 16-byte key, 16 rounds, 8-byte blocks chained so
 * that each block depends on the one before. The plaintext starts with a random pad (its length in
 * the low three bits of the first byte) plus two random bytes, and ends with seven zero bytes.
 */
public class cryptor {

    /**
     * TEA's round constant.
     */
    private static final int DELTA = 0x9E3779B9;

    /**
     * Returns the data between the pad and the zero tail, or null when len is not a multiple of 8
     * of at least 16, or when the pad or the zero tail does not check.
     */
    public static byte[] decrypt(byte[] in, int offset, int len, byte[] key) {
        // Two blocks are the least that can hold the 3 head bytes and the 7-byte zero tail.
        if (len % 8 != 0 || len < 16) {
            return null;
        }
        int[] k = new int[4];
        for (int i = 0; i < 4; i++) {
            // The key is read big-endian as four ints, so it must hold at least 16 bytes.
            k[i] = readInt(key, i * 4);
        }
        byte[] plain = new byte[len];
        // prevPlain is the last block's TEA output before the xor with the ciphertext before it
        byte[] prevPlain = new byte[8];
        byte[] block = new byte[8];
        for (int pos = 0; pos < len; pos += 8) {
            for (int i = 0; i < 8; i++) {
                // Each block is xored with the previous TEA output before deciphering; the first
                // block uses zeros.
                block[i] = (byte) (in[offset + pos + i] ^ prevPlain[i]);
            }
            decipher(block, k);
            for (int i = 0; i < 8; i++) {
                prevPlain[i] = block[i];
                // The deciphered block is then xored with the ciphertext block before it, or with
                // zero for the first block.
                byte prevCipher = pos == 0 ? 0 : in[offset + pos - 8 + i];
                plain[pos + i] = (byte) (block[i] ^ prevCipher);
            }
        }
        // Example: a first byte of 0x05 gives pad 5, so the data starts at byte 1 + 5 + 2 = 8.
        int pad = plain[0] & 7;
        int start = 1 + pad + 2;
        int dataLen = len - start - 7;
        // A long pad in a short text leaves no room. For len 16 and pad 7: 16 - 10 - 7 = -1.
        if (dataLen < 0) {
            return null;
        }
        for (int i = len - 7; i < len; i++) {
            if (plain[i] != 0) {
                return null;
            }
        }
        byte[] out = new byte[dataLen];
        System.arraycopy(plain, start, out, 0, dataLen);
        return out;
    }

    private static void decipher(byte[] block, int[] k) {
        int y = readInt(block, 0);
        int z = readInt(block, 4);
        // Starts at DELTA * 16, wrapping as a 32-bit int, and steps down to undo the 16 rounds.
        int sum = DELTA << 4;
        for (int i = 0; i < 16; i++) {
            // >>> keeps the shift unsigned, as TEA's 32-bit arithmetic needs.
            z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
            sum -= DELTA;
        }
        util.int32_to_buf(block, 0, y);
        util.int32_to_buf(block, 4, z);
    }

    private static int readInt(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16)
                | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }
}

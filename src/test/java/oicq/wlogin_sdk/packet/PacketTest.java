/*
 * Checks the login packet classes against byte layouts built by hand. Every record is a 4-byte
 * head, a big-endian short command and a short length, followed by the body; head, record and cat
 * build these. The build test compares whole packets. The parse and decode tests find one command
 * among several records, decrypting with cryptor where needed. encrypt produces ciphertext that
 * cryptor.decrypt must accept or reject.
 */
package oicq.wlogin_sdk.packet;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;

import oicq.wlogin_sdk.tools.cryptor;
import org.junit.Test;

public class PacketTest {
    /**
     * 16 bytes, read by encrypt as four big-endian ints.
     */
    static final byte[] KEY = "0123456789abcdef".getBytes();

    @Test
    public void buildsEachPacketAsDescribed() throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The expected token is MD5(MD5("pw") followed by the 8 big-endian bytes of the uin);
        // digest resets the digest, so update starts the second hash.
        md5.update(md5.digest("pw".getBytes()));
        byte[] token = md5.digest(ByteBuffer.allocate(8).putLong(123456789012L).array());
        assertArrayEquals(cat(head(388, 16), token),
                new Md5TokenPacket().buildPasswordHash(123456789012L, "pw"));

        assertArrayEquals(cat(head(1025, 16), new byte[16]), new RawBytesPacket().buildRawPacket(null));

        // 24 bytes, which is the 4-byte head plus 20. The uin sits at offset 10, the current Unix
        // seconds at 14 (read unsigned, within 5 s), and the 4 given bytes at 18 with two zero
        // bytes after them.
        ByteBuffer s = ByteBuffer.wrap(new SessionHeadPacket().buildPacket(0x11223344L, new byte[] {9, 8, 7, 6}));
        assertEquals(24, s.capacity());
        assertEquals(1, s.getShort(0));
        assertEquals(20, s.getShort(2));
        assertEquals(1, s.getShort(4));
        assertEquals(0x11223344, s.getInt(10));
        assertEquals(System.currentTimeMillis() / 1000, s.getInt(14) & 0xFFFFFFFFL, 5);
        assertArrayEquals(new byte[] {9, 8, 7, 6, 0, 0}, Arrays.copyOfRange(s.array(), 18, 24));

        byte[] zh = "中文é".getBytes("UTF-8");
        // Body: count 3, then each string as a short length plus UTF-8 bytes; the null entry is
        // written as length 0.
        byte[] body = cat(new byte[] {0, 3, 0, 2, 'a', 'b', 0, 0, 0, (byte) zh.length}, zh);
        assertArrayEquals(cat(head(363, body.length), body),
                new StringListPacket().buildStringList(Arrays.asList("ab", null, "中文é")));
    }

    @Test
    public void parseResponseFindsPacketAmongOthers() {
        byte[] token = new byte[16];
        Arrays.fill(token, (byte) 5);
        // Records: 281 with 3 bytes (7 in all), 388 with the token (20), then an empty record 1;
        // the result 27 = 7 + 20 is the offset just past the 388 record.
        byte[] in = cat(cat(head(281, 3), new byte[3]), cat(cat(head(388, 16), token), head(1, 0)));
        Md5TokenPacket p = new Md5TokenPacket();
        assertEquals(27, p.parseResponse(in, 0, in.length));
        assertArrayEquals(token, p.md5Token);
        assertEquals(-1, new RawBytesPacket().parseResponse(in, 0, in.length));
    }

    @Test
    public void decodeResponseDecryptsAndChecks() {
        byte[] token = new byte[17];
        Arrays.fill(token, (byte) 7);
        Md5TokenPacket p = new Md5TokenPacket();
        byte[] in = cat(cat(head(281, 1), new byte[1]), record(388, encrypt(token, KEY)));
        assertEquals(0, p.decodeResponse(in, 0, in.length, KEY));
        assertArrayEquals(token, p.getBody());
        assertArrayEquals(Arrays.copyOf(token, 16), p.md5Token);

        // A wrong key yields -1015, and a body that decrypts to only 8 bytes yields -1005.
        assertEquals(-1015, new Md5TokenPacket().decodeResponse(in, 0, in.length, "fedcba9876543210".getBytes()));
        byte[] shortBody = record(388, encrypt(new byte[8], KEY));
        assertEquals(-1005, new Md5TokenPacket().decodeResponse(shortBody, 0, shortBody.length, KEY));
    }

    @Test
    public void cryptorRejectsBadLengthAndTail() {
        // 6 data bytes need no pad: 6 + 10 = 16, two blocks; lengths 8 and 12 are rejected, and
        // flipping the last byte spoils the final block's zero tail.
        byte[] c = encrypt(new byte[6], KEY);
        assertArrayEquals(new byte[6], cryptor.decrypt(c, 0, c.length, KEY));
        assertNull(cryptor.decrypt(c, 0, 8, KEY));
        assertNull(cryptor.decrypt(c, 0, 12, KEY));
        c[c.length - 1] ^= 1;
        assertNull(cryptor.decrypt(c, 0, c.length, KEY));
    }

    static byte[] head(int cmd, int len) {
        return ByteBuffer.allocate(4).putShort((short) cmd).putShort((short) len).array();
    }

    static byte[] record(int cmd, byte[] body) {
        return cat(head(cmd, body.length), body);
    }

    static byte[] cat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Chained TEA as the protocol uses it, with fixed pad bytes so results repeat. */
    static byte[] encrypt(byte[] data, byte[] key) {
        // Pads the total to a multiple of 8: for 17 bytes, (8 - 27 % 8) % 8 = 5, giving 32.
        int pad = (8 - (data.length + 10) % 8) % 8;
        byte[] p = new byte[data.length + pad + 10];
        Arrays.fill(p, 0, pad + 3, (byte) 0x5A);
        // The low three bits of the first byte hold the pad count; pad + 2 filler bytes follow,
        // then the data, then 7 zero bytes left by array initialisation.
        p[0] = (byte) (0xA8 | pad);
        System.arraycopy(data, 0, p, pad + 3, data.length);
        byte[] c = new byte[p.length], prevX = new byte[8], prevC = new byte[8];
        ByteBuffer k = ByteBuffer.wrap(key);
        for (int pos = 0; pos < p.length; pos += 8) {
            byte[] x = new byte[8];
            // Each plain block is XORed with the previous cipher block before 16 TEA rounds, and
            // the result is XORed with the previous pre-encryption block.
            for (int i = 0; i < 8; i++) x[i] = (byte) (p[pos + i] ^ prevC[i]);
            ByteBuffer b = ByteBuffer.wrap(x);
            int y = b.getInt(0), z = b.getInt(4), sum = 0;
            for (int r = 0; r < 16; r++) {
                sum += 0x9E3779B9;
                y += ((z << 4) + k.getInt(0)) ^ (z + sum) ^ ((z >>> 5) + k.getInt(4));
                z += ((y << 4) + k.getInt(8)) ^ (y + sum) ^ ((y >>> 5) + k.getInt(12));
            }
            byte[] e = ByteBuffer.allocate(8).putInt(y).putInt(z).array();
            for (int i = 0; i < 8; i++) prevC[i] = c[pos + i] = (byte) (e[i] ^ prevX[i]);
            prevX = x;
        }
        return c;
    }
}

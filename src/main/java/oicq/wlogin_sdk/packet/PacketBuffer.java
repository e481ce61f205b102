/*
 * Holds one packet as a 2-byte command id, a 2-byte body length and a body in a growable array.
 * Outgoing packets are built by calling writeHeaderPair, appendBody, writeBodyLength and toBytes
 * in that order. Incoming data is a run of such records. The one matching commandId is found,
 * loaded as is by parseResponse or decrypted first by decodeResponse, and then checked by isValid.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public class PacketBuffer {
    int capacity = 0x80;
    /**
     * Next write index, and the length toBytes returns.
     */
    int writePos = 0;
    int spareCount = 0;
    int headerLength = 4;
    int bodyLength = 0;

    byte[] buffer = new byte[capacity];
    int commandId = 0;

    public PacketBuffer() {
    }

    public PacketBuffer(int code) {
        this.commandId = code;
    }
    
    /**
     * Walks [command][length][payload] records and returns the start of the first one whose
     * command equals expectedCmd, or -1 when none does. A negative or oversized remaining scans to
     * the array end. For example, with a command-5 record of length 2 at offset 0 followed by a
     * command-388 record, pos goes 0, 2, 6 and the search for 388 returns 6.
     */
    int findPacketOffset(byte[] bA, int offset, int remaining, int expectedCmd) {
        int len = bA.length;
        if (remaining >= 0 && remaining < len - offset) {
            len = offset + remaining;
        }
        int result = -1;
        int pos = offset;
        while (pos >= 0 && pos + 2 <= len && pos < len) {
            int cmd = util.buf_to_int16(bA, pos);
            if (cmd == expectedCmd) {
                result = pos;
                break;
            }
            pos += 2;
            if (pos + 2 > len) {
                break;
            }
            // skip the length field and the payload it announces
            int payloadLen = util.buf_to_int16(bA, pos);
            if (payloadLen < 0) {
                break;
            }
            pos += payloadLen + 2;
        }
        return result;
    }

    /**
     * Returns -1 when nothing matches; otherwise the bytes from the record to the window end,
     * capped at the array end, go to decryptBody.
     */
    public int decodeResponse(byte[] bA, int offset, int remaining, byte[] key) {
        int pkgOffset = findPacketOffset(bA, offset, remaining, commandId);
        if (pkgOffset < 0) {
            return -1;
        }
        int subLen = remaining - (pkgOffset - offset);
        if (subLen > bA.length - pkgOffset) {
            subLen = bA.length - pkgOffset;
        }
        if (subLen < 0) {
            return -1;
        }
        byte[] copy = new byte[subLen];
        System.arraycopy(bA, pkgOffset, copy, 0, subLen);
        return decryptBody(copy, subLen, key);
    }

    /**
     * Returns 0 on success, -1 for a bad length, -1015 when decryption yields null, or -1005 when
     * isValid rejects the result.
     */
    int decryptBody(byte[] bA, int len, byte[] key) {
        if (headerLength >= len) {
            return -1;
        }
        bodyLength = util.buf_to_int16(bA, 2);
        if (bodyLength < 0 || headerLength + bodyLength > len) {
            return -1;
        }
        byte[] decrypted = cryptor.decrypt(bA, headerLength, bodyLength, key);
        if (decrypted == null) {
            return -1015;
        }
        if (headerLength + decrypted.length > capacity) {
            capacity = headerLength + decrypted.length;
            buffer = new byte[capacity];
        }
        writePos = 0;
        // The header is copied unchanged, so its length field keeps the encrypted length while
        // bodyLength holds the plaintext length.
        System.arraycopy(bA, 0, buffer, 0, headerLength);
        writePos += headerLength;
        System.arraycopy(decrypted, 0, buffer, writePos, decrypted.length);
        writePos += decrypted.length;
        bodyLength = decrypted.length;
        return !isValid() ? -1005 : 0;
    }

    /**
     * Writes a zero placeholder length; on a fresh instance this fills offsets 0 to 3, which
     * writeBodyLength later patches.
     */
    public void writeHeaderPair(int cmd) {
        util.int16_to_buf(buffer, writePos, cmd);
        writePos += 2;
        util.int16_to_buf(buffer, writePos, 0);
        writePos += 2;
    }

    /**
     * Fills both header fields itself, so no writeBodyLength call is needed.
     */
    public void setBody(byte[] bA, int copyLen) {
        if (headerLength + copyLen > capacity) {
            capacity = headerLength + copyLen + 0x80;
            byte[] grown = new byte[capacity];
            System.arraycopy(buffer, 0, grown, 0, headerLength);
            buffer = grown;
        }
        writePos = headerLength + copyLen;
        System.arraycopy(bA, 0, buffer, headerLength, copyLen);
        bodyLength = copyLen;
        util.int16_to_buf(buffer, 0, commandId);
        util.int16_to_buf(buffer, 2, bodyLength);
    }

    public void loadPacket(byte[] bA, int offset, int len) {
        if (len > capacity) {
            capacity = len + 0x80;
            buffer = new byte[capacity];
        }
        writePos = len;
        System.arraycopy(bA, offset, buffer, 0, len);
        commandId = util.buf_to_int16(bA, offset);
        bodyLength = len - headerLength;
    }

    public byte[] toBytes() {
        byte[] out = new byte[writePos];
        System.arraycopy(buffer, 0, out, 0, writePos);
        return out;
    }

    /**
     * On success returns the index just past the record: one at offset 6 with a 16-byte body gives
     * 26.
     */
    public int parseResponse(byte[] bA, int offset, int remaining) {
        int pkgOffset = findPacketOffset(bA, offset, remaining, commandId);
        if (pkgOffset < 0) {
            return -1;
        }
        int subLen = remaining - (pkgOffset - offset);
        if (subLen > bA.length - pkgOffset) {
            subLen = bA.length - pkgOffset;
        }
        if (headerLength >= subLen) {
            return -1;
        }
        bodyLength = util.buf_to_int16(bA, pkgOffset + 2);
        if (bodyLength < 0 || headerLength + bodyLength > subLen) {
            return -1;
        }
        loadPacket(bA, pkgOffset, headerLength + bodyLength);
        return !isValid() ? -1005 : headerLength + pkgOffset + bodyLength;
    }

    /**
     * Growth is to 4 + n + 64, so a 200-byte body raises capacity from 128 to 268; bodyLength
     * keeps only this call's n.
     */
    public void appendBody(byte[] bA, int n) {
        if (n > capacity - headerLength) {
            capacity = headerLength + n + 0x40;
            byte[] grown = new byte[capacity];
            System.arraycopy(buffer, 0, grown, 0, writePos);
            buffer = grown;
        }
        bodyLength = n;
        System.arraycopy(bA, 0, buffer, writePos, n);
        writePos += n;
    }

    public byte[] getBody() {
        byte[] out = new byte[bodyLength];
        System.arraycopy(buffer, headerLength, out, 0, bodyLength);
        return out;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    /**
     * For example, 10 bytes with 4 requested give 4, and null gives 0.
     */
    public int clampLength(byte[] bA, int requested) {
        int result = 0;
        if (bA != null) {
            if (bA.length <= requested) {
                result = bA.length;
            } else {
                result = requested;
            }
        }
        return result;
    }

    /**
     * For example, a writePos of 20 gives 16.
     */
    public void writeBodyLength() {
        util.int16_to_buf(buffer, 2, writePos - headerLength);
    }

    /**
     * Subclasses override this to check a decoded body.
     */
    public Boolean isValid() {
        return true;
    }
}

/*
 * Builds a command-1 packet whose 20-byte body holds a version, a random 32-bit value, the
 * timestamp, the server's current time, then the session token and a zero 16-bit trailer; a
 * decoded reply is valid only with a body of at least 20 bytes.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class SessionHeadPacket extends PacketBuffer {

    int headLength = 4;
    int dataOffset = 0xE;
    int version = 1;
    int totalHeaderLength = 0x14;
    byte[] trailer = new byte[2];

    public SessionHeadPacket() {
        this.commandId = 1;
    }

    public byte[] buildPacket(long timestamp, byte[] sessionToken) {
        byte[] head = new byte[totalHeaderLength];
        util.int16_to_buf(head, 0, version);
        util.int32_to_buf(head, 2, util.get_rand_32());
        // The cast keeps only the low 32 bits of timestamp.
        util.int32_to_buf(head, 6, (int) timestamp);
        util.int64_to_buf32(head, 0xA, util.get_server_cur_time());

        // Offsets 14 up to 20 leave 6 bytes, and 2 more are needed for the trailing zero, so a
        // token longer than 4 bytes overruns head.
        System.arraycopy(sessionToken, 0, head, dataOffset, sessionToken.length);
        int tailPos = sessionToken.length + dataOffset;
        util.int16_to_buf(head, tailPos, 0);

        writeHeaderPair(commandId);
        appendBody(head, head.length);
        writeBodyLength();
        return toBytes();
    }

    @Override
    public Boolean isValid() {
        return bodyLength >= totalHeaderLength;
    }
}

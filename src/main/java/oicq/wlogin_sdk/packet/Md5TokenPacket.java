/*
 * Builds a command-388 packet whose body is the MD5 of the password's MD5 followed by opUin as 8
 * bytes, and keeps the first 16 body bytes of a decoded reply as the token.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.util;

public class Md5TokenPacket extends PacketBuffer {

    byte[] md5Token = new byte[0];

    public Md5TokenPacket() {
        this.commandId = 388;
    }

    public byte[] buildPasswordHash(long opUin, String password) {
        byte[] md5Pass = MD5.toMD5Byte(password);
        // The 8 extra bytes hold the 64-bit opUin right after the digest.
        byte[] data = new byte[md5Pass.length + 8];
        System.arraycopy(md5Pass, 0, data, 0, md5Pass.length);
        util.int64_to_buf(data, md5Pass.length, opUin);
        data = MD5.toMD5Byte(data);
        writeHeaderPair(commandId);
        appendBody(data, data.length);
        writeBodyLength();
        return toBytes();
    }

    @Override
    public Boolean isValid() {
        boolean result = false;
        // At least 16 body bytes are needed so the copy from headerLength stays within the body.
        if (bodyLength >= 0x10) {
            result = true;
            this.md5Token = new byte[16];
            System.arraycopy(buffer, this.headerLength, md5Token, 0, 16);
        }
        return result;
    }
}

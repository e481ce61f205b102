package oicq.wlogin_sdk.packet;

import java.util.List;

import oicq.wlogin_sdk.tools.util;

/**
 * Command 363: a 2-byte count followed by one length-prefixed entry per string.
 */
public class StringListPacket
extends PacketBuffer {
    public StringListPacket() {
        this.commandId = 363;
    }

    public byte[] buildStringList(List<String> strList) {
        int result = 0;
        int count = 0;
        if (strList != null) {
            count = strList.size();
            int total = 0;
            // Each entry needs 2 length bytes plus its bytes; a null counts as just 2, so ["ab",
            // null] gives 2+2+2 plus the count's 2, which is 8.
            for (int i = 0; i < count; ++i) {
                result = total + 2;
                total = result;
                if (strList.get(i) == null) continue;
                // Sized by the same getBytes() the copy below uses, so non-ASCII text fits.
                total = result + strList.get(i).getBytes().length;
            }
            result = total;
        }
        result += 2;
        byte[] body = new byte[result];
        util.int16_to_buf(body, 0, count);
        result = 2;
        if (strList != null) {
            int i = 0;
            while (i < count) {
                if (strList.get(i) != null) {
                    byte[] bA = strList.get(i).getBytes();
                    util.int16_to_buf(body, result, bA.length);
                    result += 2;
                    System.arraycopy(bA, 0, body, result, bA.length);
                    result += bA.length;
                } else {
                    // A null string is sent as an empty entry with zero length, which keeps the
                    // count accurate.
                    util.int16_to_buf(body, result, 0);
                    result += 2;
                }
                ++i;
            }
        }
        this.writeHeaderPair(this.commandId);
        this.appendBody(body, body.length);
        this.writeBodyLength();
        return this.toBytes();
    }
}

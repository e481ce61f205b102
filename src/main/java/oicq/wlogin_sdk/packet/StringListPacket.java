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
        byte[] bl2 = new byte[result];
        util.int16_to_buf(bl2, 0, count);
        result = 2;
        if (strList != null) {
            int n5 = 0;
            while (n5 < count) {
                if (strList.get(n5) != null) {
                    byte[] bA = strList.get(n5).getBytes();
                    util.int16_to_buf(bl2, result, bA.length);
                    result += 2;
                    System.arraycopy(bA, 0, bl2, result, bA.length);
                    result += bA.length;
                } else {
                    // A null string is sent as an empty entry with zero length, which keeps the
                    // count accurate.
                    util.int16_to_buf(bl2, result, 0);
                    result += 2;
                }
                ++n5;
            }
        }
        this.writeHeaderPair(this.commandId);
        this.appendBody(bl2, bl2.length);
        this.writeBodyLength();
        return this.toBytes();
    }
}

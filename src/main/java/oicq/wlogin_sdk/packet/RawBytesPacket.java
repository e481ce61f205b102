package oicq.wlogin_sdk.packet;

/**
 * Command 1025 wraps the given bytes as the body; a null input becomes 16 zero bytes.
 */
public class RawBytesPacket extends PacketBuffer
{
    public RawBytesPacket()
    {
        this.commandId = 1025;
    }

    public byte[] buildRawPacket(byte[] bA)
    {
        if(bA == null) {
            bA = new byte[16];
        }
        byte[] bl2 = new byte[bA.length];
        int offset = bl2.length;
        System.arraycopy(bA, 0, bl2, 0, offset);
        writeHeaderPair(commandId);
        appendBody(bl2, bl2.length);
        writeBodyLength();
        return this.toBytes();
    }
}

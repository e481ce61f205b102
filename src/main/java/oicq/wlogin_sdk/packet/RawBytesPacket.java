/*
 * Wraps a copy of the given bytes as a command-1025 packet body, using 16 zero bytes when given
 * null.
 */
package oicq.wlogin_sdk.packet;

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
        byte[] body = new byte[bA.length];
        System.arraycopy(bA, 0, body, 0, body.length);
        writeHeaderPair(commandId);
        appendBody(body, body.length);
        writeBodyLength();
        return this.toBytes();
    }
}

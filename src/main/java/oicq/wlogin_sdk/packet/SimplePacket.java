/*
 * Command-281 packet that accepts any decoded body as valid.
 */
package oicq.wlogin_sdk.packet;

public class SimplePacket extends PacketBuffer {
    public SimplePacket() {
        this.commandId = 281;
    }

    @Override
    public Boolean isValid() {
        return true;
    }
}

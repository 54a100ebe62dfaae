/*
 * Wraps raw PUBLISH bytes, handed to MqttPacket.
 */
package PelbeVik;

/**
 * A received PUBLISH packet.
 */
public class PublishPacket extends MqttPacket {
    public PublishPacket(byte[] packet) {
        super(packet);
    }
}

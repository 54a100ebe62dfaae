package PelbeVik;

/**
 * Base of the wire messages (MqttPacket).
 */
public abstract class ProtocolMessage {
}

/*
 * A ping message of type 1 that is written as that single type byte.
 */
package PelbeVik;

class PingMessage extends MessageBase {
    public PingMessage() {
        messageType = 1; // Ping
    }

    @Override
    public void write(MessageWriter writer) {
        writer.writeByte(messageType);
    }

    @Override
    public String toString() {
        return "PING:";
    }
}

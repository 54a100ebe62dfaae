package PelbeVik;

class PingMessage extends MessageBase {
    public PingMessage() {
        // Type 1 appears both here and in the written byte. Keep the two in step.
        messageType = 1; // Ping
    }

    @Override
    public void write(MessageWriter writer) {
        writer.writeByte(1);
    }

    @Override
    public String toString() {
        return "PING:";
    }
}

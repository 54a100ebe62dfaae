package PelbeVik;

/**
 * Abstraction of an MQTT control packet.
 */
public class MqttPacket extends ProtocolMessage {

    /**
     * Indexed by control packet type. Slot 0 is a placeholder that typeName never returns, because
     * it rejects types below 1.
     */
    private static final String[] TYPE_NAMES = {
        "", "CONNECT", "CONNACK", "PUBLISH", "PUBACK",
        "PUBREC", "PUBREL", "PUBCOMP", "SUBSCRIBE",
        "SUBACK", "UNSUBSCRIBE", "UNSUBACK",
        "PINGREQ", "PINGRESP", "DISCONNECT"
    };

    /**
     * A remaining length of -1 marks an outbound packet whose length field has not been written
     * yet; toBytes tests for it.
     */
    private PacketBuffer buffer = null;
    private int packetType = 0;
    private int flags = 0;
    private int remainingLength = -1;
    private int remainingLengthSize = 0;
    private int packetId = -1;

    /**
     * Creates a packet from raw bytes, parsing the fixed header,
     * remaining length, and packet identifier (when the packet
     * type carries one).
     *
     * @param packet The raw bytes of the complete MQTT packet.
     */
    public MqttPacket(byte[] packet) {

        this.buffer = new PacketBuffer(packet);

        // Byte 1: bits 7-4 are the control packet type,
        // bits 3-0 are the flag bits.
        this.packetType = (packet[0] & 0xF0) >> 4;
        // Example: first byte 0x32 gives type 3 (PUBLISH) and flags 0x2, which is QoS 1.
        this.flags = (packet[0] & 0x0F);

        // Byte 2+: the remaining length, a variable-length field.
        // Also calculate the size of the byte(s) used to encode
        // the length so we can find where the variable header
        // and payload start.
        int[] byteCount = new int[1];
        // Must run before seekToPayload, which needs remainingLengthSize to find the variable
        // header.
        this.remainingLength = MqttPacket.parseRemainingLength(packet, byteCount);
        this.remainingLengthSize = byteCount[0];

        // Seek to the start of the variable header / payload.
        this.seekToPayload();

        // These packet types carry a 16-bit packet identifier
        // in their variable header (PUBACK, PUBREC, PUBREL,
        // PUBCOMP, SUBACK, UNSUBACK). Read it if applicable so
        // callers can retrieve it via getPacketId().
        if (this.packetType == 4 || this.packetType == 5
                || this.packetType == 6 || this.packetType == 7
                || this.packetType == 9 || this.packetType == 11) {

            // Assumes at least two bytes follow the length field. The read moves the position past
            // the identifier.
            this.packetId = this.readUnsignedShort();

            // Seek back to the start of the variable header.
            this.seekToPayload();
        }
    }

    /**
     * Creates a new outbound packet of the given type.
     *
     * The fixed header byte is written immediately; the remaining
     * length is filled in when {@link #toBytes()} is called.
     *
     * @param packetType The control packet type.
     */
    public MqttPacket(int packetType) {
        // The buffer starts with only the fixed header byte and no length bytes. rewriteLength
        // inserts them later, so remainingLengthSize stays 0 until then.
        this.packetType = packetType;
        this.flags = 0;
        this.remainingLength = -1; // Mark as unknown.
        this.remainingLengthSize = 0;
        this.buffer = new PacketBuffer();

        // Write the fixed header byte.
        // Byte 1: bits 7-4 = control packet type, bits 3-0 = flags.
        buffer.putByte(((this.packetType << 4) | this.flags) & 0xff);
    }

    /**
     * Returns the MQTT control packet type.
     *
     * @return the control packet type value.
     */
    public int getPacketType() {
        return this.packetType;
    }

    /**
     * Returns whether the DUP (duplicate delivery) flag is set.
     *
     * @return true if this may be a duplicate delivery of an earlier packet.
     */
    public boolean isDuplicate() {
        // Flag bits: 0x08 is DUP, 0x06 is QoS and 0x01 is RETAIN.
        return (this.flags & 0x08) != 0;
    }

    /**
     * Returns whether the RETAIN flag is set.
     *
     * @return true if the RETAIN flag is set.
     */
    public boolean isRetain() {
        return (this.flags & 0x01) != 0;
    }

    /**
     * Returns the Quality of Service level (bits 2-1 of flags).
     *
     * @return the value of the QoS bits.
     */
    public int getQos() {
        // Example: flags 0x04 give QoS 2; flags 0x0B give QoS 1 with DUP and RETAIN also set.
        return (this.flags & 0x06) >> 1;
    }

    /**
     * Returns the remaining length of this packet.
     *
     * If this packet was created via the raw-bytes constructor,
     * this value has been computed from the incoming data.  For
     * outbound packets created via the type constructor, this
     * value is {@code -1} until {@link #toBytes()} is called
     * (which updates it).
     *
     * @return the number of bytes remaining in the packet after
     *         the fixed header; {@code -1} if not yet calculated.
     */
    public int getRemainingLength() {
        return this.remainingLength;
    }

    /**
     * Returns the 16-bit packet identifier of this packet.
     *
     * The packet identifier is read from the variable header for
     * PUBACK, PUBREC, PUBREL, PUBCOMP, SUBACK and UNSUBACK packets,
     * or set via {@link #setPacketId(int)}; otherwise this method
     * returns -1.
     *
     * @return the packet identifier, or -1 if none was read or set.
     */
    public int getPacketId() {
        return this.packetId;
    }

    /**
     * Sets the DUP (duplicate delivery) flag.
     *
     * @param dup Whether this is a duplicate delivery.
     */
    public void setDuplicate(boolean dup) {
        if (dup) {
            this.flags |= 0x08;
        } else {
            this.flags &= ~0x08;
        }
        // Update the first byte in the buffer.
        this.buffer.setByte(0, (byte) (((this.packetType << 4) | this.flags) & 0xff));
    }

    /**
     * Sets the RETAIN flag.
     *
     * @param retain Whether this should be a retained message.
     */
    public void setRetain(boolean retain) {
        if (retain) {
            this.flags |= 0x01;
        } else {
            this.flags &= ~0x01;
        }
        // Each flag setter rewrites byte 0 so the buffered header always matches the flags field.
        this.buffer.setByte(0, (byte) (((this.packetType << 4) | this.flags) & 0xff));
    }

    /**
     * Sets the Quality of Service level.
     *
     * @param qos The QoS level (0, 1, or 2).
     */
    public void setQos(int qos) {
        // Clearing first lets a lower level replace a higher one; QoS 0 leaves both bits clear.
        this.flags &= ~0x06; // Clear existing QoS bits.
        if (qos > 0) {
            this.flags |= (qos << 1);
        }
        this.buffer.setByte(0, (byte) (((this.packetType << 4) | this.flags) & 0xff));
    }

    /**
     * Sets the packet identifier for this packet.
     *
     * @param packetId The packet identifier to set.
     */
    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    /**
     * Writes raw bytes into the packet buffer at the current position.
     *
     * Used when building the variable header and payload.
     *
     * @param data The bytes to write.
     */
    public void writeBytes(byte[] data) {
        this.buffer.putBytes(data);
    }

    /**
     * Writes a length-prefixed string into the packet buffer:
     * a 2-byte length followed by the encoded bytes.
     *
     * @param str The string to write.
     */
    public void writeString(String str) {
        byte[] encoded = StringCodec.encode(str);
        // The prefix is the encoded byte count, not the character count, so multi-byte characters
        // are counted correctly.
        this.buffer.putShort(encoded.length);
        this.buffer.putBytes(encoded);
    }

    /**
     * Writes a single byte into the packet buffer.
     *
     * @param value The byte value to write (0-255).
     */
    public void writeByte(int value) {
        this.buffer.putByte(value);
    }

    /**
     * Writes a 16-bit unsigned short into the packet buffer.
     *
     * @param value The short value to write.
     */
    public void writeShort(int value) {
        this.buffer.putShort(value);
    }

    /**
     * Returns the complete packet as bytes suitable for sending
     * to the MQTT broker.
     *
     * When this packet was created using the type-only constructor,
     * the remaining length is filled in here based on the total
     * bytes written after the fixed header.
     *
     * @return the raw bytes of the MQTT packet.
     */
    public byte[] toBytes() {
        // Fill in the remaining length if it hasn't been done yet.
        if (this.remainingLength < 0) {
            // rewriteLength stores the new length, so later calls skip re-encoding and return the
            // buffer as it is.
            this.rewriteLength();
        }
        return this.buffer.toByteArray();
    }

    /**
     * Seeks to the beginning of the variable header / payload of this
     * packet, just after the fixed header and variable-length length field.
     */
    public void seekToPayload() {
        // The offset is 1 header byte plus the length bytes; e.g. a 2-byte length field puts the
        // variable header at index 3.
        this.buffer.seek(this.remainingLengthSize + 1);
    }

    /**
     * Reads a single byte from the current buffer position.
     *
     * @return the byte at the current position.
     */
    public byte readByte() {
        return this.buffer.readByte();
    }

    /**
     * Reads a length-prefixed string from the current buffer position.
     *
     * @return the decoded string.
     */
    public String readString() {
        short len = this.buffer.readShort();
        byte[] buf = this.buffer.readBytes(len);
        return StringCodec.decode(buf);
    }

    /**
     * Reads an unsigned short (16-bit) from the current
     * buffer position.
     *
     * @return the short value.
     */
    public int readUnsignedShort() {
        // Masking turns a signed short such as -1 into 65535.
        return (this.buffer.readShort() & 0xFFFF);
    }

    /**
     * Reads the given number of bytes from the current buffer position.
     *
     * @param count The number of bytes to read.
     * @return a byte array of the requested length.
     */
    public byte[] readBytes(int count) {
        return this.buffer.readBytes(count);
    }

    /**
     * Returns the total number of bytes in the underlying buffer.
     *
     * @return the buffer size.
     */
    public int getBufferSize() {
        return this.buffer.count;
    }

    /**
     * Reads a remaining-length encoded value from the current
     * buffer position.
     *
     * @return the decoded remaining length.
     */
    public int peekRemainingLength() {
        // Reads from the current position, which must be at a length field. With null the byte
        // count is not reported.
        return MqttPacket.readVarInt(this.buffer, null);
    }

    /**
     * Reads a variable-length integer (MQTT remaining length encoding,
     * 7 bits of data per byte) from the buffer's current read position.
     *
     * @param buf   The buffer to read from.
     * @param byteCount  An output parameter -- set to the number of bytes
     *              consumed by the encoding. May be {@code null}.
     * @return the decoded integer value.
     */
    public static int readVarInt(PacketBuffer buf, int[] byteCount) {
        // Base 128, low group first: bytes 0xC1 0x02 decode to 65 + 2*128 = 321.
        int value = 0;
        int multiplier = 1;
        int cnt = 0;

        byte b;
        // Stops at the first byte with bit 7 clear; each read advances the buffer.
        do {
            b = buf.readByte();
            cnt++;
            value += (b & 0x7F) * multiplier;
            multiplier *= 128;
        } while ((b & 0x80) != 0);

        if (byteCount != null) {
            byteCount[0] = cnt;
        }
        return value;
    }

    /**
     * Returns the human-readable name of an MQTT control packet type.
     *
     * @param type The control packet type.
     * @return a string such as "CONNECT", "PUBLISH", etc.
     */
    public static String typeName(int type) {
        // Types 0 and 15 and any other out-of-range value yield UNKNOWN.
        if (type < 1 || type > 14) {
            return "UNKNOWN";
        }
        return TYPE_NAMES[type];
    }

    /**
     * Factory method that reads one complete MQTT packet from a byte queue.
     *
     * This is the primary way packets are extracted from a stream of
     * received bytes. The bytes of the returned packet are removed
     * from the queue.
     *
     * @param queue The byte queue to read from.
     * @return a new MqttPacket if one complete packet was available,
     *         or null if the queue does not contain enough bytes yet.
     */
    public static MqttPacket fromStream(ByteQueue queue) {
        // Two bytes are the minimum: one header byte and at least one length byte.
        if (queue.size() < 2) {
            return null;
        }

        // One header byte plus at most four length bytes is enough to parse the length.
        byte[] peek = queue.size() > 5 ? queue.copy(0, 5) : queue.toArray();
        int[] byteCount = new int[1];
        int remainingLength = MqttPacket.parseRemainingLength(peek, byteCount);
        // Returning null leaves the queue unchanged, so the caller can retry once more bytes
        // arrive.
        if (remainingLength == -1) {
            // Not enough bytes for the length encoding.
            return null;
        }

        int headerLen = 1 + byteCount[0];
        // Example: a header byte and two length bytes encoding 321 give headerLen 3 and packetLen
        // 324.
        int packetLen = headerLen + remainingLength;

        // An incomplete packet stays in the queue in full; nothing is consumed until all its bytes
        // are present.
        if (packetLen > queue.size()) {
            return null;
        }

        // Extract exactly one packet.
        int packetType = (peek[0] >> 4);
        MqttPacket pkt = null;
        // PUBLISH packets get the PublishPacket subtype; all others use this class.
        if (packetType == 3) { // PUBLISH
            pkt = new PublishPacket(queue.copy(0, packetLen));
        } else {
            pkt = new MqttPacket(queue.copy(0, packetLen));
        }

        // Remove the packet from the queue.
        queue.remove(0, packetLen);
        return pkt;
    }

    /**
     * Parses the variable-length remaining length field starting at
     * byte 1 of the packet data (immediately after the fixed header).
     *
     * @param data The complete packet byte array.
     * @param byteCount  An output parameter -- set to the number of bytes
     *              used in the variable-length encoding. May be null.
     * @return the parsed value, or -1 if there is not enough data.
     */
    private static int parseRemainingLength(byte[] data, int[] byteCount) {
        int value = 0;
        int multiplier = 1;
        int cnt = 0;

        // Starts at index 1 because index 0 is the fixed header byte. If the bytes run out before
        // a byte with bit 7 clear, the result is -1.
        for (int i = 1; i < data.length; i++) {
            byte b = data[i];
            cnt++;
            value += (b & 0x7F) * multiplier;
            multiplier *= 128;

            if ((b & 0x80) == 0) {
                if (byteCount != null) {
                    byteCount[0] = cnt;
                }
                return value;
            }
        }

        // Not enough data.
        return -1;
    }

    /**
     * Rewrites the variable-length remaining-length field in the buffer.
     *
     * This is called internally when {@link #toBytes()} is used
     * on an outbound packet and the total length of the variable
     * header and payload has become known.
     */
    protected void rewriteLength() {
        // Everything after byte 1 of the fixed header is the remaining data.
        this.remainingLength = this.buffer.size() - 1;

        // Save the fixed header byte.
        byte headerByte = this.buffer.getByte(0);

        // Save the remaining data (everything after the header byte).
        byte[] remainingData = this.buffer.copyRange(1, this.remainingLength);

        // Encode the remaining length.
        long len = this.remainingLength;
        // At most four length bytes are produced; the loop stops at four as well.
        byte[] encoded = new byte[4];
        int encodedLength = 0;

        do {
            byte b = (byte) (len % 128);
            len /= 128;
            if (len > 0) {
                b |= 0x80;
            }
            encoded[encodedLength++] = b;
        } while (len > 0 && encodedLength < 4);

        // Reset the buffer and write the packet again.
        this.buffer.clear();
        // After the clear, the header byte goes back first, followed by the length bytes and the
        // saved body.
        this.buffer.appendByte(headerByte);
        this.buffer.putRange(encoded, 0, encodedLength);
        this.buffer.putBytes(remainingData);

        // Remember the length size so payload starts at the right offset.
        this.remainingLengthSize = encodedLength;
    }
}

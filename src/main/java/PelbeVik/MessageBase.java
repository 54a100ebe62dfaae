/*
 * Defines the encode and decode chains that protocol frames override. encode calls encodeBody,
 * then writePayload, then write; decode calls decodeBody, then readPayload. All of them are empty
 * by default, so a frame overrides one step and keeps the rest.
 */
package PelbeVik;

/**
 * Base of the protocol frames. encode and decode are the entry points; each step hands on to the
 * next one down, so a frame overrides whichever step it needs. The frame type written first by
 * encode is read by the caller before decode.
 */
abstract class MessageBase {
	protected int messageType;
	protected int frameType;

	public void encode(MessageWriter writer) {
		encodeBody(writer);
	}

	public void encodeBody(MessageWriter writer) {
		writePayload(writer);
	}

	public void writePayload(MessageWriter writer) {
		write(writer);
	}

	public void write(MessageWriter writer) {
	}

	public void decode(MessageWriter reader) {
		decodeBody(reader);
	}

	public void decodeBody(MessageWriter reader) {
		readPayload(reader);
	}

	public void readPayload(MessageWriter reader) {
	}
}

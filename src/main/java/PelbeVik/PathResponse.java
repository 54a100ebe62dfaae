package PelbeVik;

class  PathResponse extends MessageBase {

	 public byte[] data;

	 public PathResponse() {
		// Message type 27, written as the first byte of the payload.
		this.messageType = 27;
	 }

	@Override	
	public void readPayload(MessageWriter stream) {
		// The payload is always read as exactly 8 bytes.
		this.data = stream.readBytes(8);
	}

	@Override
	public void writePayload(MessageWriter stream) {
		stream.writeByte(this.messageType);
		stream.writeBytes(data);
	}
	
	@Override
	public String toString() {
		return "PATH_RESPONSE: (Data: " + HexUtils.toHex(data) + ")";
	}	
}

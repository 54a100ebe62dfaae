/*
 * Carries a connection-id announcement frame of type 24: a sequence number, a retire-prior-to
 * value, a variable-length id and a 16-byte reset token, decoded and encoded in the same field
 * order.
 */
package PelbeVik;

class NewConnIdFrame extends MessageBase {
	public long seqNum;
	public long retirePriorTo;
	public byte[] connId;
	public byte[] resetToken;

	public NewConnIdFrame() {
		this.frameType=24;
	}
	@Override
	public void decodeBody(MessageWriter output) {
		this.seqNum=output.readLong();
		this.retirePriorTo=output.readLong();
		// Masks the byte to unsigned so the length is 0 to 255 rather than a negative count.
		int connIdLen=output.readByte()&0xFF;
		this.connId=output.readBytes(connIdLen);
		this.resetToken=output.readBytes(16);
	}
	@Override
	public void encodeBody(MessageWriter output) {
		output.writeInt(this.frameType);
		output.writeLong(this.seqNum);
		output.writeLong(this.retirePriorTo);
		output.writeByte(this.connId.length);
		output.writeBytes(this.connId);
		output.writeBytes(this.resetToken);
	}
	@Override
	public String toString() {
		return "NEW_CONN_ID: (SeqNum: "+this.seqNum+", RetirePriorTo: "+this.retirePriorTo+", ConnId: "+HexUtils.toHex(this.connId)+")";
	}
}

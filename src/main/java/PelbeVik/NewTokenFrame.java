/*
 * Carries a token as a frame of type 7. decode reads a variable-length count and then that many
 * bytes, and encode writes the type followed by the length-prefixed token.
 */
package PelbeVik;

class NewTokenFrame extends MessageBase {

	public byte[] token;
	
	public NewTokenFrame() {
		frameType = 7;
	}
	
	@Override
	public void decode(MessageWriter reader) {
		long tokenLength = reader.readVarInt();
		// Rejects lengths that would not fit an int array size before the cast.
		if (tokenLength < 0 || tokenLength > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Invalid token length: " + tokenLength);
		}
		token = reader.readBytes((int) tokenLength);
	}

	@Override
	public void encode(MessageWriter writer) {
		// The frame type is written before the length-prefixed token.
		writer.writeVarInt(frameType);
		
		writer.writeVarBytes(token);			
	}
	
	@Override
	public String toString() {
		return "NEW_TOKEN: (TokenLen: " + token.length + ", Token: " + HexUtils.toHex(token) + ")";
	}

}

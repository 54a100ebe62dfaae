/*
 * Round-trips QUIC-style frames through MessageWriter, which collects written bytes and can also
 * read them back from the start. Each test encodes a frame, consumes the frame type by hand, then
 * lets decode read the body, and compares fields and toString output.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MessageFramesTest {

    @Test
    void varIntUsesQuicForm() {
        // Each value falls in the next length class of the two-bit-prefix form, taking 1, 2, 4 and
        // 8 bytes, as the lengths of the hex strings show.
        long[] values = { 37, 15293, 494878333, 151288809941952652L };
        String[] hex = { "25", "7bbd", "9d7f3e7d", "c2197c5eff14e88c" };
        for (int i = 0; i < values.length; i++) {
            MessageWriter w = new MessageWriter();
            w.writeVarInt(values[i]);
            assertEquals(hex[i], HexUtils.toHex(w.toByteArray()));
            assertEquals(values[i], w.readVarInt());
        }
    }

    @Test
    void newToken() {
        NewTokenFrame f = new NewTokenFrame();
        f.token = new byte[70];
        f.token[0] = (byte) 0xAB;
        MessageWriter w = new MessageWriter();
        f.encode(w);
        // One byte for frame type 7, two bytes for the length because 70 is above the one-byte
        // limit of 63, then the 70 token bytes.
        assertEquals(1 + 2 + 70, w.toByteArray().length);
        assertEquals(7, w.readVarInt());
        NewTokenFrame g = new NewTokenFrame();
        g.decode(w);
        assertArrayEquals(f.token, g.token);
        assertTrue(g.toString().startsWith("NEW_TOKEN: (TokenLen: 70, Token: ab0000"));
    }

    @Test
    void newConnId() {
        NewConnIdFrame f = new NewConnIdFrame();
        f.seqNum = 5;
        f.retirePriorTo = 2;
        f.connId = new byte[] { 1, 2, 3, (byte) 0xFE };
        f.resetToken = new byte[16];
        f.resetToken[15] = 9;
        MessageWriter w = new MessageWriter();
        f.encode(w);
        // Unlike the one-byte frame types in the other tests, this frame's type arrives as four
        // bytes ending in 24, and decode again starts right after it.
        assertArrayEquals(new byte[] { 0, 0, 0, 24 }, w.readBytes(4));
        NewConnIdFrame g = new NewConnIdFrame();
        g.decode(w);
        assertEquals(5, g.seqNum);
        assertEquals(2, g.retirePriorTo);
        assertArrayEquals(f.connId, g.connId);
        assertArrayEquals(f.resetToken, g.resetToken);
        // The reset token is decoded but does not appear in toString.
        assertEquals("NEW_CONN_ID: (SeqNum: 5, RetirePriorTo: 2, ConnId: 010203fe)", g.toString());
    }

    @Test
    void pathResponseAndPing() {
        PathResponse f = new PathResponse();
        f.data = new byte[] { 1, 2, 3, 4, 5, 6, 7, (byte) 0x80 };
        MessageWriter w = new MessageWriter();
        f.encode(w);
        assertEquals(27, w.readByte());
        PathResponse g = new PathResponse();
        g.decode(w);
        assertArrayEquals(f.data, g.data);
        assertEquals("PATH_RESPONSE: (Data: 0102030405060780)", g.toString());

        MessageWriter p = new MessageWriter();
        new PingMessage().encode(p);
        assertArrayEquals(new byte[] { 1 }, p.toByteArray());
        assertEquals("PING:", new PingMessage().toString());
    }
}

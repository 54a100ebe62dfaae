/*
 * Tests ConvertingInputStream's line-ending conversion, its end-of-stream results and pushBack.
 * Input comes from an in-memory stream that hands out at most one string per read, so conversions
 * that span two reads are exercised.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ConvertingInputStreamTest {

    /** Hands out its chunks one read at a time. */
    private static InputStream chunks(String... parts) {
        return new InputStream() {
            // part indexes the current string and pos the offset within it; pos goes back to 0
            // once a string is used up.
            int part = 0, pos = 0;

            @Override
            public int read() {
                byte[] one = new byte[1];
                // Masking with 0xFF returns bytes as 0..255, so only end of stream reads as -1.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (part == parts.length) return -1;
                byte[] cur = parts[part].getBytes(StandardCharsets.UTF_8);
                int n = Math.min(len, cur.length - pos);
                System.arraycopy(cur, pos, b, off, n);
                pos += n;
                if (pos == cur.length) { part++; pos = 0; }
                return n;
            }
        };
    }

    private static String text(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void bareLfBecomesCrlf() throws IOException {
        // The chunks split a "\r" from its "\n". That existing CRLF must stay a single CRLF across
        // the read boundary while each bare LF gains a CR; with false nothing changes.
        assertEquals("\r\na\r\nb\r\nc\r\n", text(new ConvertingInputStream(chunks("\na\nb\r", "\nc\n"), true)));
        assertEquals("\na\n", text(new ConvertingInputStream(chunks("\na\n"), false)));
    }

    @Test
    void readPastEndGivesMinusOne() throws IOException {
        // Byte 0xFF must come back as 255, not -1, and every later read, single or array, keeps
        // returning -1.
        ConvertingInputStream in = new ConvertingInputStream(new ByteArrayInputStream(new byte[] { (byte) 0xFF }));
        assertEquals(255, in.read());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(new byte[4]));
    }

    @Test
    void pushBackComesFirst() throws IOException {
        ConvertingInputStream in = new ConvertingInputStream(new ByteArrayInputStream("cde".getBytes(StandardCharsets.UTF_8)));
        assertEquals('c', in.read());
        // Pushed-back bytes are read before the rest of the source: after c, "ab" comes before
        // "de".
        in.pushBack("ab".getBytes(StandardCharsets.UTF_8));
        assertEquals("abde", text(in));
    }
}

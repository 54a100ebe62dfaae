/*
 * Wraps an input stream behind a buffer of at least 4096 bytes and can rewrite each bare LF as
 * CRLF whenever the buffer is refilled. Callers may also push bytes back in front of the unread
 * data. Every read drains the buffer first and calls fillBuffer only once it is empty; a fill that
 * leaves limit at 0 is taken as end of stream. In converting mode the lastWasCr flag carries
 * across fills, so an LF that opens a chunk right after a CR is left alone.
 */
package PelbeVik;

import java.io.IOException;
import java.io.InputStream;

class ConvertingInputStream extends InputStream {
    /**
     * Can be replaced by a larger array after pushBack or after a converted chunk grows past 4096
     * bytes.
     */
    private byte[] buffer = new byte[4096];
    private int position = 0;
    private int limit = 0;
    private InputStream source = null;
    private boolean convertLineEndings = false;
    /**
     * Records whether the previous converted chunk ended in CR.
     */
    private boolean lastWasCr = false;

    public ConvertingInputStream(InputStream source) {
        this.source = source;
    }

    public ConvertingInputStream(InputStream source, boolean convertLineEndings) {
        this(source);
        this.convertLineEndings = convertLineEndings;
    }


    @Override
    public int available() throws IOException {
        // Adds the unread buffered bytes to what the source reports, and never returns a negative
        // value.
        int n = (limit - position) + source.available();

        return n > 0 ? n : 0;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        int total = 0;

        // Keeps refilling until length bytes have been copied, so one call can block on the source
        // several times.
        while (total < length) {
            if (position >= limit) {
                fillBuffer();

                if (limit == 0) {
                    // Returns -1 only when nothing was copied; a partial count is returned as is,
                    // and the next call then sees the end.
                    return total == 0 ? -1 : total;
                }
            }

            int read = length - total;
            if (limit - position < read) {
                read = limit - position;
            }

            System.arraycopy(buffer, position, data, offset, read);
            position += read;
            offset += read;
            total += read;
        }

        return total;
    }

    @Override
    public int read(byte[] data) throws IOException {
        return this.read(data, 0, data.length);
    }

    @Override
    public int read() throws IOException {
        // End of data returns -1.
        if (position >= limit) {
            fillBuffer();

            if (limit == 0) {
                return -1;
            }
        }

        // Masking turns the signed byte into 0..255, so -1 can only mean end of data.
        return buffer[position++] & 0xff;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    public void pushBack(byte[] data) {
        // Unread bytes are placed after the pushed-back data. For example, pushing 3 bytes with 10
        // unread gives limit 13 in a 4096-byte buffer.
        int newSize = data.length + limit - position;
        byte[] newBuffer = new byte[newSize > 4096 ? newSize : 4096];

        System.arraycopy(data, 0, newBuffer, 0, data.length);
        System.arraycopy(buffer, position, newBuffer, data.length, limit - position);

        buffer = newBuffer;
        position = 0;
        limit = newSize;
    }

    private void fillBuffer() throws IOException {
        if (convertLineEndings) {
            limit = 0;
            position = 0;

            // Reads at most 4095 bytes so one slot is left for the extra byte fetched after a
            // trailing CR.
            limit = source.read(buffer, position, 4095);
            if (limit < 0) {
                limit = 0;
            }

            if (limit > 0) {
                // A chunk that ends in CR pulls in one more byte, so a following LF lands in the
                // same chunk and is seen as part of CRLF.
                if (buffer[limit - 1] == '\r' && source.read(buffer, limit, 1) == 1) {
                    limit += 1;
                }

                // Holds the converted chunk. Each bare LF adds one byte, so the output can be
                // longer than the input.
                ByteBuilder tempBuffer = new ByteBuilder(limit);
                int tempStart = 0;

                // Turn bare LF into CRLF
                for (int index = 0; index < limit; index++) {
                    // An LF at index 0 is bare unless the previous chunk ended in CR.
                    if (buffer[index] == '\n' && ((index == 0 && !lastWasCr) || (index > 0 && buffer[index - 1] != '\r'))) {
                        // Copies the bytes since the last bare LF, then writes CRLF in place of
                        // that LF. For example, a LF b becomes a CR LF b.
                        tempBuffer.appendRange(buffer, tempStart, index);
                        tempBuffer.append("\r\n");
                        tempStart = index + 1;
                    }
                }

                // Saved for the next fill, whose index-0 LF directly follows this chunk's last
                // byte.
                lastWasCr = buffer[limit - 1] == '\r';

                if (tempStart < limit) {
                    tempBuffer.appendRange(buffer, tempStart, limit);
                }

                // A converted chunk that still fits is copied into the current buffer; a larger
                // one replaces the buffer.
                if (tempBuffer.length() <= 4096) {
                    System.arraycopy(tempBuffer.toByteArray(), 0, buffer, 0, tempBuffer.length());
                } else {
                    buffer = tempBuffer.toByteArray();
                }

                limit = tempBuffer.length();
            }
        } else {
            limit = 0;
            position = 0;

            // Without conversion the whole 4096-byte buffer is filled, and end of source becomes
            // limit 0.
            limit = source.read(buffer, position, 4096);
            if (limit < 0) {
                limit = 0;
            }
        }
    }
}

/*
 * Builds BER encodings bottom-up: callers add octet strings, booleans and nested elements,
 * optionally tag the node (toSequence uses the SEQUENCE tag 0x30), then call toBytes. writeTo
 * writes a leaf's value directly and encodes a node's children into a buffer first, so their total
 * length can precede them.
 */
package PelbeVik;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A BER tree. A node holds child elements; with a tag it encodes as tag, length and the children,
 * without one it encodes as its children one after another. Leaves are primitive values.
 */
class BerElement {
    /**
     * -1 marks an untagged node, which contributes only its children's bytes.
     */
    private int tag = -1;
    /**
     * Set only for leaves; a non-null value is written instead of any children.
     */
    private byte[] value;
    private final ArrayList<BerElement> elements = new ArrayList<BerElement>();

    BerElement() {
    }

    private BerElement(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    void addElement(BerElement element) {
        elements.add(element);
    }

    void addOctetString(byte[] bytes) {
        // Tag 4 is the universal OCTET STRING tag.
        addTaggedOctetString(bytes, 4);
    }

    void addTaggedOctetString(byte[] bytes, int tag) {
        elements.add(new BerElement(tag, bytes));
    }

    void addTaggedBoolean(boolean b, int tag) {
        // True encodes as 0xFF, false as 0x00, in one content byte.
        elements.add(new BerElement(tag, new byte[] { (byte) (b ? 0xFF : 0x00) }));
    }

    void setTag(int tag) {
        this.tag = tag;
    }

    void toSequence() {
        setTag(0x30);
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    private void writeTo(ByteArrayOutputStream out) {
        byte[] content = value;
        if (content == null) {
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            for (BerElement e : elements) {
                e.writeTo(inner);
            }
            content = inner.toByteArray();
            if (tag < 0) {
                out.writeBytes(content);
                return;
            }
        }
        // The tag goes out as one byte, as out.write keeps only the low 8 bits.
        out.write(tag);
        writeLength(out, content.length);
        out.writeBytes(content);
    }

    // Definite length: one byte below 128, else 0x80 + the count of the big-endian length bytes.
    private static void writeLength(ByteArrayOutputStream out, int length) {
        if (length < 128) {
            out.write(length);
            return;
        }
        int n = 0;
        // Counts the bytes the length needs; e.g. 300 needs 2, so 0x82, 0x01, 0x2C are written.
        for (int l = length; l > 0; l >>= 8) {
            n++;
        }
        out.write(0x80 | n);
        for (int i = n - 1; i >= 0; i--) {
            // out.write keeps the low 8 bits, so each shift yields one byte, most significant
            // first.
            out.write(length >> (i * 8));
        }
    }
}

/*
 * Exercises MqttPacket in both directions: building a packet by type and writing fields,
 * serialising it with toBytes, and parsing it back from bytes or from a ByteQueue. It covers the
 * variable-length remaining-length field and which packet types yield a packet id.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MqttPacketTest {

    @Test
    void buildsAndParsesBack() {
        MqttPacket p = new MqttPacket(3);
        p.setQos(2);
        // The second call replaces the QoS bits rather than adding to them: 0x30 | dup 0x08 | QoS
        // 1 0x02 | retain 0x01 gives the 0x3B checked below, whereas OR-ing in QoS 2 would give
        // 0x3F.
        p.setQos(1);
        p.setRetain(true);
        p.setDuplicate(true);
        p.writeString("a/\u00e9");
        p.writeShort(0xBEEF);
        p.writeBytes(new byte[200]);
        byte[] b = p.toBytes();
        assertEquals(0x3B, b[0] & 0xFF);
        // 6 + 2 + 200 = 208 = 0x50 + 1 * 128: two length bytes.
        assertEquals(0xD0, b[1] & 0xFF);
        assertEquals(0x01, b[2]);
        assertEquals(3 + 208, b.length);
        // The string goes out with a two-byte length prefix; its UTF-8 form is 4 bytes because the
        // accented letter takes two.
        assertEquals(4, b[4]);

        MqttPacket q = new MqttPacket(b);
        assertEquals(3, q.getPacketType());
        assertTrue(q.isDuplicate() && q.isRetain());
        assertEquals(1, q.getQos());
        assertEquals(208, q.getRemainingLength());
        assertEquals("a/\u00e9", q.readString());
        assertEquals(0xBEEF, q.readUnsignedShort());
    }

    @Test
    void remainingLengthTakesOneToFourBytes() {
        MqttPacket small = new MqttPacket(12);
        assertArrayEquals(new byte[] { (byte) 0xC0, 0 }, small.toBytes());
        MqttPacket big = new MqttPacket(3);
        // 2097152 is 128 cubed, so the remaining length needs three zero 7-bit groups with their
        // continuation bits set and a final 0x01.
        big.writeBytes(new byte[2097152]);
        byte[] b = big.toBytes();
        assertArrayEquals(new byte[] { 0x30, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x01 }, java.util.Arrays.copyOf(b, 5));
        assertEquals(2097152, new MqttPacket(b).getRemainingLength());
    }

    @Test
    void readsPacketIds() {
        for (int type : new int[] { 4, 5, 6, 7, 9, 11 }) {
            MqttPacket p = new MqttPacket(type);
            p.writeShort(0x1234);
            MqttPacket q = new MqttPacket(p.toBytes());
            assertEquals(0x1234, q.getPacketId(), MqttPacket.typeName(type));
            // getPacketId leaves the read position alone, so this read still gets the same two
            // bytes.
            assertEquals(0x1234, q.readUnsignedShort());
        }
        MqttPacket sub = new MqttPacket(8);
        sub.writeShort(0x1234);
        // Type 8 gives -1 from getPacketId even though its body starts with the same two bytes.
        assertEquals(-1, new MqttPacket(sub.toBytes()).getPacketId());
    }

    @Test
    void fromStreamTakesOneWholePacket() {
        ByteQueue queue = new ByteQueue();
        queue.add(new byte[] { 0x30 });
        // A lone header byte, and then a length byte with its continuation bit set, are both
        // incomplete, so nothing is taken and both bytes stay queued until they are removed.
        assertNull(MqttPacket.fromStream(queue));
        queue.add(new byte[] { (byte) 0x80 });
        assertNull(MqttPacket.fromStream(queue));
        queue.remove(0, 2);

        MqttPacket pub = new MqttPacket(3);
        pub.writeString("t");
        pub.writeBytes(new byte[] { 'h', 'i' });
        queue.add(pub.toBytes());
        // This is a type-4 header that claims two body bytes but supplies only one, queued after
        // the complete publish.
        queue.add(new byte[] { 0x40, 0x02, 0x00 });

        MqttPacket first = MqttPacket.fromStream(queue);
        assertInstanceOf(PublishPacket.class, first);
        assertEquals("t", first.readString());
        assertEquals(3, queue.size());
        assertNull(MqttPacket.fromStream(queue));
        assertEquals(3, queue.size());

        queue.add(new byte[] { 0x05 });
        MqttPacket ack = MqttPacket.fromStream(queue);
        assertEquals(4, ack.getPacketType());
        assertFalse(ack instanceof PublishPacket);
        assertEquals(5, ack.getPacketId());
        assertEquals(0, queue.size());
    }

    @Test
    void typeNames() {
        assertEquals("CONNECT", MqttPacket.typeName(1));
        assertEquals("PUBLISH", MqttPacket.typeName(3));
        assertEquals("DISCONNECT", MqttPacket.typeName(14));
        assertEquals("UNKNOWN", MqttPacket.typeName(0));
        assertEquals("UNKNOWN", MqttPacket.typeName(15));
    }
}

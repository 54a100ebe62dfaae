/*
 * Checks several small helper classes in isolation, each driven through its public calls with no
 * connection or server involved.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SmallPartsTest {

    @Test
    void columnDisplayNameAndDefault() {
        ColumnDescriptor c = new ColumnDescriptor("Name", "Alias", null, String.class, null, "def", true);
        // A non-empty alias is used in place of the name, and the last constructor flag appends an
        // asterisk; an empty or null alias falls back to the name.
        assertEquals("Alias*", c.getDisplayName());
        assertEquals("Name", new ColumnDescriptor("Name", "", null, String.class, null, null, false).getDisplayName());
        assertEquals("Name*", new ColumnDescriptor("Name", null, null, String.class, null, null, true).getDisplayName());
        assertEquals("def", c.getValue());
        c.setValue("x");
        assertEquals("x", c.getValue());
        c.setValue(null);
        // Setting null restores the default value instead of storing null.
        assertEquals("def", c.getValue());
    }

    @Test
    void lineCollectorDrainsNothingWhenEmpty() throws Exception {
        LineCollector c = new LineCollector();
        assertEquals(0, c.drainLines().length);
        c.reset();
        assertEquals(0, c.drainLines().length);
    }

    @Test
    void statusMessagesReachHandler() {
        List<String> got = new ArrayList<>();
        ConnectionStatusListener l = new ConnectionStatusListener(
                new ConnectionConfig2((sender, ok, ts, msg, extra) -> got.add(sender + ":" + ok + ":" + ts + ":" + msg)));
        l.onMessage("t", "s1", "st", 1, "up", 42L, 0, "id", "x", false);
        l.onMessage("t", "s2", "st", 2, "down", 43L, 0, "id", "x", true);
        assertEquals(List.of("s1:true:42:up", "s2:false:43:down"), got);

        // With no checker set the listener is not ready; once a checker is set, it is ready only
        // while the checker returns false.
        assertFalse(l.isReady());
        boolean[] closed = { false };
        l.setChecker(() -> closed[0]);
        assertTrue(l.isReady());
        closed[0] = true;
        assertFalse(l.isReady());
    }

    @Test
    void textExpressionText() {
        TextExpression e = new TextExpression();
        assertEquals("", e.getText());
        e.addToken(new ExpressionBase.Token("tok", 3));
        assertEquals("tok", e.getText());
        // The token prints with its start 3 and its end 6, which is the start plus the text
        // length.
        assertEquals("{ tok[3,6] }", e.toString());
        TextExpression child = new TextExpression();
        child.addToken(new ExpressionBase.Token("inner", 0));
        e.addChild(child);
        // Once a child is present, getText returns the child's text rather than the token's.
        assertEquals("inner", e.getText());
    }
}

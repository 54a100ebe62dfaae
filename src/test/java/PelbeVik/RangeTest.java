package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class RangeTest {

    @Test
    void a1RangesAndColumns() throws Exception {
        A1Range r = new A1Range("B3:D9");
        assertEquals(2, r.getColumnIndex());
        assertEquals(3, r.getStart());
        assertEquals(9, r.getEnd());
        assertEquals("A1:50", new A1Range("A1:50").toA1());
        A1Range open = new A1Range(RangeUtils.buildRange(false, 0, -1));
        assertEquals(0, open.getEnd());
        open.setEndRow(101);
        assertEquals("A1:ZZZ101", open.toA1());
        assertEquals("A5:ZZZ11", RangeUtils.buildRange(true, 5, 11));
        assertThrows(DriverException.class, () -> new A1Range("A1:?"));
        assertEquals("AA", A1Range.columnName(26));
        assertEquals(26, A1Range.columnIndex("aa"));
        assertEquals(-1, A1Range.columnIndex("A1"));
        assertEquals("B", RangeUtils.columnLetter(0));

        ConnectionBase conn = new ConnectionBase("jdbc:googlesheets:PrimaryKeyIdentifier=RowNo", new Properties());
        assertTrue(RangeUtils.hasRange(conn, "Book_Sheet#1#A2:C10"));
        assertFalse(RangeUtils.isRange(conn, "Book_Sheet1"));
        assertEquals("RowNo", RangeUtils.getKeyColumn(conn));

        Hashtable<String, String> attrs = new Hashtable<String, String>();
        attrs.put("ordinal", "3");
        ColumnSet set = new ColumnSet();
        set.add(new ColumnDef(new ColumnDef("C", 12, 255), attrs));
        assertEquals("3", set.get("c").getAttribute("other:ordinal"));
        assertTrue(set.contains("x", "C"));
    }

    @Test
    void taskPoolReportsEachTask() throws Exception {
        Hashtable<String, String> seen = new Hashtable<String, String>();
        TaskListener listener = new TaskListener() {
            public void onStarted(TaskContext c) { }
            public void onIdle(TaskContext c) { }
            public void onStopped(TaskContext c) { }
            public void onTaskStarted(TaskContext c, TaskResult r) { }
            public void onTaskCompleted(TaskContext c, TaskResult r) { seen.put(r.getKey(), "done"); }
            public void onTaskFailed(TaskContext c, TaskResult r, Exception e) { seen.put(r.getKey(), e.getMessage()); }
        };
        TaskPool pool = new TaskPool(listener, 2);
        pool.submit(new TaskContext("a") { public void execute() { } });
        pool.submit(new TaskContext("b") { public void execute() throws Exception { throw new Exception("bad"); } });
        pool.shutdown();
        for (int i = 0; i < 100 && seen.size() < 2; i++) Thread.sleep(20);
        assertEquals("done", seen.get("a"));
        assertEquals("bad", seen.get("b"));
    }
}

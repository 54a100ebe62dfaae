package PelbeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MedianSelectorTest {

    private static List<ScalarValue> values(Object... items) {
        List<ScalarValue> list = new ArrayList<ScalarValue>();
        for (Object item : items)
            list.add(new LiteralValue(item));
        return list;
    }

    @Test
    void medianIsTypedAverageOfMiddleValues() throws Exception {
        MedianSelector selector = new MedianSelector(new EvalContext());
        assertEquals(0, new BigDecimal(4).compareTo((BigDecimal) selector.computeMedianTyped(values(7L, 1L, 5L, 3L), 3).getValue()));
        assertEquals(4.0, selector.computeMedianTyped(values(1L, 3L, 5L, 7L), 8).getValue());
        assertEquals(5.0, selector.computeMedianTyped(values("9", "2", "5", "11", "4"), 8).getValue());
        assertEquals(0, new BigDecimal(5).compareTo((BigDecimal) selector.computeMedianTyped(values(9L, 2L, 5L, 11L, 4L), 3).getValue()));
    }
}

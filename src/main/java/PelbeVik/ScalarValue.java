/*
 * Subclasses supply only getValue; null checks, number reading, ordering and text all come from
 * here. compareWith is the ordering that ResultBuilder uses for MIN, MAX and ORDER BY.
 */
package PelbeVik;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * A value in the engine. Numbers, and text that reads as a number (sheet cells are text), compare
 * numerically and sort before other text, which compares as text. NULL sorts first.
 */
public abstract class ScalarValue {
    /**
     * Up to 18 digits always fit in a long, so Long.valueOf cannot overflow; longer integers fall
     * through to DECIMAL and become a Double.
     */
    private static final Pattern INTEGER = Pattern.compile("-?\\d{1,18}");
    /**
     * Accepts forms such as "3.", ".5" and "1e-3", but not a leading '+'.
     */
    private static final Pattern DECIMAL = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    public abstract Object getValue();

    public boolean isNull() {
        return getValue() == null;
    }

    /** The value as a number (Long for integral text, Double for other numeric text), or null. */
    public Number toNumber() {
        Object v = getValue();
        if (v instanceof Number)
            return (Number) v;
        if (v instanceof String) {
            // Surrounding spaces are ignored: " 42 " reads as 42L.
            String s = ((String) v).trim();
            if (INTEGER.matcher(s).matches())
                return Long.valueOf(s);
            if (DECIMAL.matcher(s).matches())
                return Double.valueOf(s);
        }
        return null;
    }

    public int compareWith(ScalarValue other, EvalContext context) {
        Object a = getValue(), b = other.getValue();
        // NULL is less than any value and equal to NULL.
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        Number x = toNumber(), y = other.toNumber();
        if (x != null && y != null) {
            // If either side is floating point, both sides compare as doubles; otherwise they
            // compare exactly as BigDecimal, so "9" is less than "10".
            if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float)
                return Double.compare(x.doubleValue(), y.doubleValue());
            return toBigDecimal(x).compareTo(toBigDecimal(y));
        }
        // A number always sorts before non-numeric text: "5" comes before "apple".
        if (x != null || y != null)
            return x != null ? -1 : 1;
        // Two non-numeric values compare as case-sensitive text, by String.compareTo.
        return a.toString().compareTo(b.toString());
    }

    static boolean isIntegral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    static BigDecimal toBigDecimal(Number n) {
        if (n instanceof BigDecimal)
            return (BigDecimal) n;
        // Integral types convert exactly through longValue; other types go through their toString,
        // so a Double 0.1 becomes 0.1 rather than its binary expansion.
        return isIntegral(n) ? BigDecimal.valueOf(n.longValue()) : new BigDecimal(n.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}

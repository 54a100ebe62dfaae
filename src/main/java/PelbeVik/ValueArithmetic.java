/*
 * Adds two scalar values, or divides one by a long, converting operands through toNumber. A
 * non-numeric operand fails with a DriverException coded "500".
 */
package PelbeVik;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic on values: a BigDecimal operand gives a BigDecimal, two integral operands a Long,
 * anything else a Double. NULL in gives NULL out.
 */
public final class ValueArithmetic {

    private ValueArithmetic() {
    }

    public static ScalarValue add(ScalarValue a, ScalarValue b, EvalContext context) throws DriverException {
        if (a.isNull() || b.isNull())
            return new LiteralValue(null);
        Number x = number(a), y = number(b);
        if (x instanceof BigDecimal || y instanceof BigDecimal)
            return new LiteralValue(ScalarValue.toBigDecimal(x).add(ScalarValue.toBigDecimal(y)));
        if (ScalarValue.isIntegral(x) && ScalarValue.isIntegral(y))
            return new LiteralValue(x.longValue() + y.longValue());
        return new LiteralValue(x.doubleValue() + y.doubleValue());
    }

    public static ScalarValue divide(ScalarValue a, long divisor) throws DriverException {
        if (a.isNull())
            return new LiteralValue(null);
        Number x = number(a);
        if (x instanceof BigDecimal)
            return new LiteralValue(((BigDecimal) x).divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL128));
        if (ScalarValue.isIntegral(x))
            return new LiteralValue(x.longValue() / divisor);
        return new LiteralValue(x.doubleValue() / divisor);
    }

    private static Number number(ScalarValue value) throws DriverException {
        Number n = value.toNumber();
        if (n == null)
            throw new DriverException("500", "The value '" + value + "' is not a number.");
        return n;
    }
}

/*
 * Wraps a fixed value that getValue returns unchanged.
 */
package PelbeVik;

public class LiteralValue extends ScalarValue {
    private final Object value;

    public LiteralValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}

/*
 * A checked exception from filter parsing that carries an integer code beside its message.
 */
package PelbeVik;

/**
 * A filter that cannot be parsed; code 335 for syntax errors.
 */
class FilterException extends Exception {
    private final int code;

    FilterException(int code, String message) {
        super(message);
        this.code = code;
    }

    int getCode() {
        return code;
    }

    static String describe(Exception e) {
        // Falls back to the simple class name for an exception without a message, e.g.
        // NullPointerException.
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}

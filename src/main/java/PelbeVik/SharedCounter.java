package PelbeVik;

/**
 * The counter is static, so one unsynchronized value is shared by every instance.
 */
public class SharedCounter implements Countable {
    // The internal counter.
    static int counter = 0;
}

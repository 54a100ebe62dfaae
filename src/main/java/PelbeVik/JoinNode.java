/*
 * Holds a join's left and right sources, exposed through read-only accessors.
 */
package PelbeVik;

public class JoinNode extends FromSource {
    private FromSource left;
    private FromSource right;

    public FromSource left() {
        return left;
    }

    public FromSource right() {
        return right;
    }
}

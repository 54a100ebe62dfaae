package PelbeVik;

public class JoinNode extends FromSource {
    private final FromSource left;
    private final FromSource right;

    public JoinNode(FromSource left, FromSource right) {
        this.left = left;
        this.right = right;
    }

    public FromSource left() {
        return left;
    }

    public FromSource right() {
        return right;
    }
}

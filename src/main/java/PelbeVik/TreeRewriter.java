/*
 * Rewrites query trees by path copying. Each replace recurses down to the node it changes and
 * rebuilds only that node's ancestors, reusing untouched subtrees by identity. A caller can
 * compare the returned object with its input to learn whether anything changed.
 */
package PelbeVik;

import java.util.Map;

/**
 * Builds changed copies of trees; the originals are left as they are.
 */
public final class TreeRewriter {

    private TreeRewriter() {
    }

    /** The chain starting at head with the join edge oldEdge replaced by newEdge. */
    public static TableRef replace(TableRef head, JoinEdge oldEdge, JoinEdge newEdge) {
        // A null head, or a head with no join, has nothing to replace, so the same object is
        // returned.
        JoinEdge edge = head == null ? null : head.firstJoin();
        if (edge == null)
            return head;
        if (edge == oldEdge)
            return head.withFirstJoin(newEdge);
        // Recursion follows the chain through each edge's target. If the deeper call returns the
        // same target, oldEdge was not found below and head is reused.
        TableRef target = replace(edge.target(), oldEdge, newEdge);
        if (target == edge.target())
            return head;
        // The edge is copied with only its target swapped; source, join type, condition and outer
        // flag are kept.
        return head.withFirstJoin(new JoinEdge(edge.source(), target, edge.joinType(), edge.condition(), edge.outer()));
    }

    /** The expression with every sub-expression found in substitutions replaced by its value. */
    public static Expression replace(Expression expr, Map<Expression, Expression> substitutions) {
        if (expr == null)
            return null;
        // A match replaces the whole subtree without descending into it, so substitutions are
        // never applied inside a substituted value.
        if (substitutions.containsKey(expr))
            return substitutions.get(expr);
        Expression copy = expr;
        if (expr instanceof BaseExpression) {
            BaseExpression b = (BaseExpression) expr;
            Expression l = replace(b.left(), substitutions), r = replace(b.right(), substitutions);
            // Identity, not equals, decides whether a new node is needed.
            if (l != b.left() || r != b.right())
                copy = new BaseExpression(b.getOperator(), l, r);
        } else if (expr instanceof FunctionExpression) {
            FunctionExpression f = (FunctionExpression) expr;
            NodeList<Expression> args = new NodeList<Expression>();
            for (Expression arg : f.getArguments())
                args.add(replace(arg, substitutions));
            // identical compares by position up to a's size. Both lists hold one entry per
            // original argument, so their sizes agree.
            if (!identical(args, f.getArguments()))
                copy = new FunctionExpression(f.getName(), args);
        }
        // A rebuilt node keeps the alias of the node it replaces. A value taken straight from
        // substitutions keeps its own alias.
        if (copy != expr)
            copy.setAlias(expr.getAlias());
        return copy;
    }

    private static boolean identical(NodeList<Expression> a, NodeList<Expression> b) {
        for (int i = 0; i < a.size(); i++)
            if (a.get(i) != b.get(i))
                return false;
        return true;
    }
}

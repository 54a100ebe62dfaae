/*
 * A parse-tree node that records a numeric type, its child nodes in order, and the source tokens
 * it covers, from which its span in the source is computed. Children and tokens are only ever
 * added, never removed.
 */
package PelbeVik;

import java.util.ArrayList;

/**
 * A node of a parsed text expression: child expressions and the tokens it was read from.
 */
public abstract class ExpressionBase {
    /** A piece of source text and where it starts. */
    public static class Token {
        /**
         * The token's text exactly as read; its length sets getEnd.
         */
        private final String text;
        /**
         * Offset of the token's first character in the source.
         */
        private final int start;

        public Token(String text, int start) {
            this.text = text;
            this.start = start;
        }

        public String getText() {
            return text;
        }
    }

    private int type;
    private final ArrayList<ExpressionBase> children = new ArrayList<ExpressionBase>();
    private final ArrayList<Token> tokens = new ArrayList<Token>();

    public void setType(int type) {
        this.type = type;
    }

    public void addChild(ExpressionBase child) {
        children.add(child);
    }

    public boolean hasChild(int i) {
        // Lets callers probe an optional child first, since getChild throws for an index out of
        // range.
        return i >= 0 && i < children.size();
    }

    public ExpressionBase getChild(int i) {
        return children.get(i);
    }

    public void addToken(Token token) {
        tokens.add(token);
    }

    public int getTokenCount() {
        return tokens.size();
    }

    public Token getToken(int i) {
        return tokens.get(i);
    }

    /** Source offset of the first token, -1 without tokens. */
    public int getStart() {
        return tokens.isEmpty() ? -1 : tokens.get(0).start;
    }

    /** Source offset just past the last token, -1 without tokens. */
    public int getEnd() {
        if (tokens.isEmpty()) {
            return -1;
        }
        Token last = tokens.get(tokens.size() - 1);
        // The span comes from the first and last tokens added, e.g. "a" at 4 and "bc" at 10 give 4
        // and 12, so tokens must be added in source order.
        return last.start + last.text.length();
    }

    public abstract String getText();
}

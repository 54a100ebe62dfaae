/*
 * An expression of type 2 whose text comes from its first child if there is one, else from its
 * first token, else is empty. toString adds the start and end positions.
 */
package PelbeVik;

public class TextExpression extends ExpressionBase {

    public TextExpression() {
        setType(2);
    }
    
    @Override
    public String getText() {
        if (hasChild(0)) {
            return getChild(0).getText();
        } else if (getTokenCount() > 0) {
            return getToken(0).getText();
        }
        
        return "";
    }
    
    @Override
    public String toString() {
        return "{ " + getText() + "[" + getStart() + "," + getEnd() + "] }";        
    }
}

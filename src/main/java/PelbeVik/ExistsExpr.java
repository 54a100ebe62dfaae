package PelbeVik;

public class ExistsExpr extends SubqueryExpr {

    public ExistsExpr(SelectStatement query) {
        super(query);
    }

    @Override
    public String toString() {
        return "EXISTS " + super.toString();
    }
}

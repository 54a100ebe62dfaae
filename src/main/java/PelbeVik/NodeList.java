/*
 * Implements a typed ArrayList of parse nodes; toList returns the list itself, not a copy.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of query nodes (select items, tables, order items, ...).
 */
public class NodeList<T> extends ArrayList<T> {

    public List<T> toList() {
        return this;
    }
}

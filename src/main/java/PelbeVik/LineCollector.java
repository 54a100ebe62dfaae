/*
 * Keeps lines in a list. drainLines returns them as an array and empties the list; reset only
 * clears it.
 */
package PelbeVik;

import java.util.ArrayList;

public class LineCollector implements Resettable {
    private ArrayList<String> lines = new ArrayList<String>();

    public String[] drainLines() {
        String[] result = lines.toArray(new String[lines.size()]);
        lines.clear();
        return result;
    }

    @Override
    public void reset() throws Exception {
        lines.clear();
    }
}

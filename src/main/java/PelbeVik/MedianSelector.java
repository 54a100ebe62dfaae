/*
 * Finds the median of a list of scalar values by deterministic selection. The list is split into
 * groups of nine, each group's median is found by sorting, and the median of those medians becomes
 * the pivot. A three-way partition around the pivot then narrows to the k-th smallest value. Lists
 * of even size average their two middle ranks, and computeMedianTyped also coerces each step by
 * adding a zero of the requested type.
 */
package PelbeVik;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * MedianSelector implemented using Medians of Medians algorithm.
 */
public class MedianSelector {

    /**
     * Lists shorter than this are sorted directly; for example, 20 values split into groups of 9,
     * 9 and 2.
     */
    private static int groupSize=9;

    private ValueComparator comparator;


    /**
     * Adapts compareWith to Comparator for Collections.sort, using the same context as the
     * partition step so both order values alike.
     */
    public class ValueComparator implements Comparator {

        private EvalContext context;

        public ValueComparator(EvalContext context) {
            this.context = context;
        }

        public int compareValues(ScalarValue first, ScalarValue second) {
            return first.compareWith(second, context);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareValues((ScalarValue)o1, (ScalarValue) o2);
        }
    }

    private EvalContext context;

    public MedianSelector(EvalContext context) {
        comparator = new ValueComparator(context);
        this.context = context;
    }

    /**
     * Sorts the given list in place, so callers see it reordered. Five values return element 2;
     * four values return (element 1 + element 2) / 2.
     */
    private ScalarValue medianOf(List<ScalarValue> list) throws Exception{
        int size = list.size();
        Collections.sort(list, comparator);
        ScalarValue median = list.get(size / 2);
        if (size % 2 == 1)
            return median;
        else
            return ValueArithmetic.divide(ValueArithmetic.add(list.get(size / 2 - 1), median, context), 2L);
    }

    private ScalarValue medianOfMedians(List<ScalarValue> list) throws Exception {
        if( list.size() < groupSize)
            return medianOf(list);
        List<List<ScalarValue>> subsets =  splitIntoGroups(list, groupSize);
        List<ScalarValue> medians = new ArrayList<>();
        for(List<ScalarValue> subSet:subsets) {
            medians.add(medianOf(subSet));
        }
        // The group medians go through selectMedian, which recurses back into selectKth, so the
        // pivot is a median of medians.
        return selectMedian(medians);

    }

    private List<List<ScalarValue>> splitIntoGroups(List<ScalarValue> list, int groupSize) {
        List<List<ScalarValue>> out = new ArrayList();
        for(int start=0; start<list.size(); start+=groupSize) {
            List<ScalarValue> subSet = new ArrayList<ScalarValue>();
            for(int i=0; i<groupSize; i++) {
                if( start+i < list.size()) {
                    subSet.add(list.get(start+i));
                }
            }
            out.add(subSet);
        }
        return out;
    }

    /**
     * k is a zero-based rank, so k=0 means the smallest value. For example, with [3,1,4,1,5] and
     * k=2, the pivot is 3, giving less=[1,1], equal=[3] and greater=[4,5]. Since k is not below 2
     * but is below 3, the result is 3. Values equal to the pivot end the recursion without further
     * splitting.
     */
    private ScalarValue selectKth(List<ScalarValue> list, int k) throws Exception {

        if( list.size() == 1)
            return list.get(0);

        ScalarValue pivot = medianOfMedians(list);
        List<ScalarValue> less = new ArrayList<ScalarValue>();
        List<ScalarValue> greater = new ArrayList<ScalarValue>();
        List<ScalarValue> equal = new ArrayList<ScalarValue>();

        for(ScalarValue value:list) {
            int compareResult = value.compareWith(pivot, context);
            if(compareResult < 0)
                less.add(value);
            else if (compareResult > 0)
                greater.add(value);
            else
                equal.add(value);
        }

        int sizeLess = less.size();
        if( k < sizeLess) {
            return selectKth(less, k);
        }

        int sizeEqual = equal.size();
        if( k < sizeLess + sizeEqual) {
            return equal.get(0);
        }

        return selectKth(greater, k - sizeLess - sizeEqual);

    }

    private ScalarValue addZeroOfType(ScalarValue value, int type) throws Exception {
        // Adding zero coerces the result: DECIMAL adds a BigDecimal zero, any other type a Double
        // zero.
        return ValueArithmetic.add(new LiteralValue(type == Types.DECIMAL ? new BigDecimal(0) : Double.valueOf(0.0)), value, context);
    }

    /**
     * Used for the pivot over group medians. For example, medians [2,4,6,8] give ranks 1 and 2,
     * which are 4 and 6, averaged to 5.
     */
    private ScalarValue selectMedian(List<ScalarValue> list) throws Exception{
        int size = list.size();
        ScalarValue median = selectKth(list, size / 2);
        if (size % 2 == 1)
            return median;
        else
            return ValueArithmetic.divide(ValueArithmetic.add(selectKth(list, size / 2 - 1), median, context), 2L);
    }

    // normalizes the value types in a median calculation
    public ScalarValue computeMedianTyped(List<ScalarValue> list, int type) throws Exception {
        int size = list.size();
        // Each middle value is coerced before use and the average is coerced again, so with
        // DECIMAL the values [1,2,3,4] give (2+3)/2 computed on BigDecimal operands.
        ScalarValue median = addZeroOfType( selectKth(list, size / 2), type);
        if (size % 2 == 1)
            return median;
        else
            return addZeroOfType(ValueArithmetic.divide(ValueArithmetic.add(
                    addZeroOfType(selectKth(list, size / 2 - 1), type),
                    median, context), 2L), type);
    }

}

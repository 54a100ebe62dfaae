/*
 * Both methods return a new, empty QueryParams on every call.
 */
package PelbeVik;

public class RowFactory {
	public static QueryParams create() {
		return new QueryParams();
	}

	public static QueryParams createRow() {
		return new QueryParams();
	}
}

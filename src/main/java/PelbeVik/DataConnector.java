/*
 * Lets an HttpClient given an owner through attach pass column metadata and typed cell values back
 * to it; HttpClient also reads retry settings from an owner that is a GoogleDriveConnector.
 */
package PelbeVik;

/**
 * Callbacks an HttpClient may hand its attached owner: column metadata and typed values of a row.
 */
public interface DataConnector {
	void onMetadataRow(String s1, String s2, String s3, String s4, int i1, String s5, String s6, String s7, long l1, boolean b1);

	void setBinaryValue(int i1, long l1, int i2, byte[] bytes);

	void setLongPair(int i1, long l1, long l2, int i2);

	void setNullFlags(int i1, int i2, boolean[] flags);

	void setStringValue(int i1, String s1, String s2);

	void setFlags(String s1, String s2, String s3, boolean b1, int i1, int i2);
}

/*
 * Contract for one named operation that takes its inputs from a ConnectionConfig and stores its
 * result there.
 */
package PelbeVik;

/**
 * An operation run against the service with the bag of one operation (its inputs, "connection",
 * and its result through setResult).
 */
public interface ApiRequest {
	String getName();

	void execute(ConnectionConfig config) throws DriverException;
}

/*
 * Hands out a new, empty ConnectionConfig on every call to build.
 */
package PelbeVik;

public class ConfigBuilder {
	public ConnectionConfig build() {
		return new ConnectionConfig();
	}
}

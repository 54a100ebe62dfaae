/*
 * The first instance built of each concrete subclass registers a driver with DriverManager; later
 * instances skip it. A failed registration surfaces as IllegalStateException from the constructor.
 */
package PelbeVik;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The first instance of each driver class registers one instance from createInstance with
 * DriverManager (the service loader creates that first instance).
 */
public abstract class DelegatingDriver extends DriverBase {
	private static final Set<String> registered = ConcurrentHashMap.newKeySet();
	private String driverClassName;

	protected DelegatingDriver() {
		// add returns false once the class name is in the set, so an instance built inside
		// createInstance does not register again or recurse.
		if (registered.add(getClass().getName())) {
			try {
				// createInstance runs inside the superclass constructor, before the subclass's own
				// fields are initialised.
				DriverManager.registerDriver(createInstance());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	protected abstract DriverBase createInstance();
}

/*
 * Hands each listener the status handler from its ConnectionConfig2 at construction; subclasses
 * report through isReady whether they can work.
 */
package PelbeVik;

/**
 * Base of the connection listeners: keeps the handler that status reports go to.
 */
abstract class ConnectionHandlerBase {
    /** Receives status reports. */
    public interface StatusHandler {
        void report(String sender, boolean success, long timestamp, String message, String extra);
    }

    protected StatusHandler handler;

    protected ConnectionHandlerBase(ConnectionConfig2 config) {
        // A null config throws NullPointerException here; a null handler is stored as given.
        this.handler = config.getHandler();
    }

    protected abstract boolean isReady();
}

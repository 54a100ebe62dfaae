/*
 * Carries the StatusHandler that a ConnectionHandlerBase takes in its constructor; the handler
 * cannot change once set.
 */
package PelbeVik;

/**
 * Settings of a listened connection: where its status reports go.
 */
class ConnectionConfig2 {
    private final ConnectionHandlerBase.StatusHandler handler;

    ConnectionConfig2(ConnectionHandlerBase.StatusHandler handler) {
        this.handler = handler;
    }

    ConnectionHandlerBase.StatusHandler getHandler() {
        return handler;
    }
}

/*
 * Passes incoming connection messages on to the inherited handler and takes readiness from an
 * optional status checker. isReady stays false until setChecker has supplied a checker.
 */
package PelbeVik;

class ConnectionStatusListener extends ConnectionHandlerBase implements ConnectionListener {
    private StatusChecker checker;

    public ConnectionStatusListener(ConnectionConfig2 config) {
        super(config);
    }

    public void setChecker(StatusChecker checker) {
        this.checker = checker;
    }

    @Override
    protected boolean isReady() {
        // With no checker the listener never counts as ready.
        if (checker != null) {
            return !checker.isClosed();
        }

        return false;
    }

    @Override
    public void onMessage(String type, String sender, String status, int code,
                          String message, long timestamp, int length, String id, String extra, boolean remote) {
        if (handler != null) {
            // Only code 1 is passed on as success. The type, status, length, id, extra and remote
            // arguments are dropped, and the last argument is always an empty string.
            handler.report(sender, code == 1, timestamp, message, "");
        }
    }
}

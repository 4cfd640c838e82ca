package unnamed;

/**
 * Callback bound to its monitor; connected tells which of the two it is.
 */
public final class ConnectivityCallback {
    public final ConnectivityMonitor monitor;
    public final boolean connected;

    public ConnectivityCallback(ConnectivityMonitor monitor, boolean connected) {
        this.monitor = monitor;
        this.connected = connected;
    }
}

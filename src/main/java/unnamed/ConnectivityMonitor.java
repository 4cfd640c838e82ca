/*
 * Holds the context, config and receiver used to watch connectivity, with two callbacks bound to
 * this monitor: one built with true, one with false. isReceiverRegistered starts false.
 */
package unnamed;

import android.content.Context;

public final class ConnectivityMonitor {
    public boolean isReceiverRegistered;
    public final Context context;
    public final ConnectivityConfig config;
    public final ConnectivityReceiver receiver;
    public final ConnectivityCallback connectedCallback;
    public final ConnectivityCallback disconnectedCallback;

    public ConnectivityMonitor(Context context, ConnectivityConfig config, NetworkStateReceiver receiver) {
        this.context = context;
        this.config = config;
        this.receiver = receiver;
        this.connectedCallback = new ConnectivityCallback(this, true);
        this.disconnectedCallback = new ConnectivityCallback(this, false);
    }
}

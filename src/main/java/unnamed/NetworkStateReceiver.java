/*
 * Implements the empty ConnectivityReceiver interface and adds no members.
 */
package unnamed;

public class NetworkStateReceiver implements ConnectivityReceiver {
}

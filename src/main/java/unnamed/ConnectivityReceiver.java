/*
 * A marker interface with no methods; NetworkStateReceiver implements it.
 */
package unnamed;

public interface ConnectivityReceiver {
}

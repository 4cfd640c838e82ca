/*
 * Three mutable connection flags, each false until a caller sets it.
 */
package unnamed;

public final class NetworkState {
    public boolean isConnected;
    public boolean isValidated;
    public boolean isMetered;
}

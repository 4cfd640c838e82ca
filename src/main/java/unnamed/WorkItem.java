/*
 * Holds one Requirements object whose networkType is null until it is set.
 */
package unnamed;

import androidx.work.NetworkType;

public final class WorkItem {
    public final Requirements requirements = new Requirements();

    public static final class Requirements {
        public NetworkType networkType;
    }
}

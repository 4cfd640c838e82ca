/*
 * WorkManager constraint controller for work that needs a metered network. It applies only to work
 * items whose network type is METERED and reports them constrained unless the tracked state is
 * connected and metered. Its stop reason is the connectivity constraint reason.
 */
package unnamed;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;

public final class MeteredNetworkController extends ConstraintController {
    public final int stopReason;

    static {
        WorkLogger.tag("NetworkMeteredCtrlr");
    }

    public MeteredNetworkController(ConstraintTracker tracker) {
        super(tracker);
        stopReason = WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY;
    }

    @Override
    public final boolean isConstrained(Object value) {
        NetworkState state = (NetworkState) value;
        // Constrained unless the network is both connected and metered.
        return !(state.isConnected && state.isMetered);
    }

    @Override
    public final int getStopReason() {
        return stopReason;
    }

    @Override
    public final boolean hasConstraint(WorkItem workItem) {
        return workItem.requirements.networkType == NetworkType.METERED;
    }
}

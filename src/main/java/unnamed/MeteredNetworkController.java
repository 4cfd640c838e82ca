package unnamed;

import androidx.work.NetworkType;

public final class MeteredNetworkController extends ConstraintController {
    public final int constraintFlag;

    static {
        WorkLogger.tag("NetworkMeteredCtrlr");
    }

    public MeteredNetworkController(ConstraintTracker tracker) {
        super(tracker);
        // getFlag returns this fixed value, 7.
        constraintFlag = 7;
    }

    @Override
    public final boolean isCompatible(Object obj) {
        NetworkState state = (NetworkState) obj;
        // Compatible unless the network is both connected and metered.
        return (state.isConnected && state.isMetered) ? false : true;
    }

    @Override
    public final int getFlag() {
        return constraintFlag;
    }

    @Override
    public final boolean isRequirementMet(WorkItem workItem) {
        // Applies only to work that requires a METERED network type.
        return workItem.requirements.networkType == NetworkType.METERED;
    }
}

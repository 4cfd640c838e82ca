package unnamed;

/**
 * Decides, for work whose requirements it covers, whether the tracker's state lets it run.
 */
public abstract class ConstraintController {
    public final ConstraintTracker tracker;

    public ConstraintController(ConstraintTracker tracker) {
        this.tracker = tracker;
    }

    public abstract boolean isCompatible(Object state);

    public abstract int getFlag();

    public abstract boolean isRequirementMet(WorkItem workItem);
}

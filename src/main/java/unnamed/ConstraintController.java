package unnamed;

/**
 * Decides, for work whose requirements it covers, whether the tracker's state keeps it from
 * running.
 */
public abstract class ConstraintController {
    public final ConstraintTracker tracker;

    public ConstraintController(ConstraintTracker tracker) {
        this.tracker = tracker;
    }

    public abstract boolean isConstrained(Object state);

    public abstract int getStopReason();

    public abstract boolean hasConstraint(WorkItem workItem);
}

package unnamed;

/**
 * Source of the state a ConstraintController judges.
 */
public class ConstraintTracker {
}

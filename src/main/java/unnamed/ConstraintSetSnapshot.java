package unnamed;

/**
 * Plain copy of a ConstraintSetHolder's ids and contents.
 */
public final class ConstraintSetSnapshot {
    public int viewId;
    public int constraintsId;
    public String contents;
}

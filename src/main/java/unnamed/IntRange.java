package unnamed;

/**
 * Inclusive range first..last; empty when last < first.
 */
public final class IntRange {
    public final int first;
    public final int last;

    public IntRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}

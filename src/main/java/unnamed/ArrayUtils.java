package unnamed;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * from..until-1, so range(0, 0) is empty.
     */
    public static IntRange range(int from, int until) {
        return new IntRange(from, until - 1);
    }
}

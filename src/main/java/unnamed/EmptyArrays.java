/*
 * Holds one shared zero-length float array, so callers can reuse it instead of allocating a new
 * empty array.
 */
package unnamed;

public final class EmptyArrays {
    public static final float[] EMPTY = new float[0];

    private EmptyArrays() {
    }
}

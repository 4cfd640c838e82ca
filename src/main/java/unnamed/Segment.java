package unnamed;

/**
 * A piece of a DataBuffer: bytes pos..limit-1 of data are unread. Segments link in a circle.
 */
public final class Segment {
    public static final int SIZE = 8192;

    public final byte[] data = new byte[SIZE];
    public int pos;
    public int limit;
    public Segment next;
    public Segment prev;

    /**
     * Unlinks this segment and returns the one after it, or null if it was alone.
     */
    public Segment pop() {
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }
}

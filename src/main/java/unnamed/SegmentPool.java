/*
 * A stack of free segments linked through next and guarded by the class lock. take pops from it or
 * makes a new Segment when it is empty. recycle resets pos and limit and pushes the segment, or
 * discards it when the pool is full.
 */
package unnamed;

/**
 * Keeps up to 8 unlinked segments for reuse.
 */
public final class SegmentPool {
    private static final int MAX_SEGMENTS = 8;
    private static Segment free;
    private static int count;

    private SegmentPool() {
    }

    public static synchronized Segment take() {
        Segment segment = free;
        if (segment == null) {
            return new Segment();
        }
        free = segment.next;
        // Cleared so that a taken segment holds no link into the free list; prev keeps whatever it
        // held.
        segment.next = null;
        count--;
        return segment;
    }

    public static synchronized void recycle(Segment segment) {
        if (count == MAX_SEGMENTS) {
            return;
        }
        segment.pos = 0;
        segment.limit = 0;
        segment.next = free;
        free = segment;
        count++;
    }
}

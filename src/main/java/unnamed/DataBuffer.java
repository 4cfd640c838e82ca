package unnamed;

/**
 * Bytes held in a circle of segments starting at head; size is their total.
 */
public final class DataBuffer {
    public Segment head;
    public long size;

    /**
     * The tail segment when it has room for minimumCapacity more bytes, otherwise a new tail.
     */
    public Segment writableSegment(int minimumCapacity) {
        if (head == null) {
            Segment segment = SegmentPool.take();
            segment.next = segment;
            segment.prev = segment;
            head = segment;
            return segment;
        }
        Segment tail = head.prev;
        if (tail.limit + minimumCapacity > Segment.SIZE) {
            Segment segment = SegmentPool.take();
            segment.prev = tail;
            segment.next = head;
            tail.next = segment;
            head.prev = segment;
            tail = segment;
        }
        return tail;
    }
}

package unnamed;

/**
 * Link in a chain of segments; pointers counts the references held to it.
 */
public final class ChannelSegment {
    public final long id;
    public ChannelSegment prev;
    public ChannelSegment next;
    public int pointers;

    public ChannelSegment(long id, ChannelSegment prev, ChannelSegment next, int pointers) {
        this.id = id;
        this.prev = prev;
        this.next = next;
        this.pointers = pointers;
    }
}

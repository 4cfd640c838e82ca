package unnamed;

/**
 * Link in a chain of segments of one channel; next stays null until a later segment is linked, and
 * pointers counts the references held to it.
 */
public final class ChannelSegment {
    public final long id;
    public ChannelSegment prev;
    public ChannelSegment next;
    public final Object channel;
    public int pointers;

    public ChannelSegment(long id, ChannelSegment prev, Object channel, int pointers) {
        this.id = id;
        this.prev = prev;
        this.channel = channel;
        this.pointers = pointers;
    }
}

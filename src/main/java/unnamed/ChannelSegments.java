package unnamed;

public final class ChannelSegments {
    // Marks the absence of a segment; it has id -1 and no links.
    public static final ChannelSegment sentinel = new ChannelSegment(-1, null, null, 0);

    private ChannelSegments() {
    }
}

package unnamed;

import java.util.Objects;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to ChannelSegments.createSegment taking an id and a segment.
 */
public final class SegmentFactory extends FunctionReferenceImpl implements BiInvokable {
    public static final SegmentFactory INSTANCE = new SegmentFactory(2, ChannelSegments.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
            1);

    public SegmentFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object j, Object segment) {
        long id = ((Number) j).longValue();
        ChannelSegment channelSegment = (ChannelSegment) segment;
        ChannelSegment channelSegment2 = ChannelSegments.sentinel;
        // Throws NullPointerException when the given segment has no channel, as the sentinel; the
        // new segment takes the id, the given segment as prev and its channel.
        return new ChannelSegment(id, channelSegment, Objects.requireNonNull(channelSegment.channel), 0);
    }
}

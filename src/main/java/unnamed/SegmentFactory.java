package unnamed;

import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to ChannelSegments.createSegment taking an id and a segment.
 */
public final class SegmentFactory extends FunctionReferenceImpl implements Function2 {
    public static final SegmentFactory INSTANCE = new SegmentFactory(2, ChannelSegments.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
            1);

    public SegmentFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object boxedId, Object segment) {
        long id = ((Number) boxedId).longValue();
        ChannelSegment prev = (ChannelSegment) segment;
        // Throws NullPointerException when the given segment has no channel, as the sentinel; the
        // new segment takes the id, the given segment as prev and its channel.
        return new ChannelSegment(id, prev, Objects.requireNonNull(prev.channel), 0);
    }
}

package unnamed;

/**
 * Pairs a request source with its own SizedCache, one per holder.
 */
public final class RequestHolder {
    public final SizedCache cache = new SizedCache(6);
    public final RequestSource source;

    public RequestHolder(RequestSource source) {
        this.source = source;
    }
}

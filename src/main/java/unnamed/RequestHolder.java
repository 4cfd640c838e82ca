package unnamed;

import android.util.LruCache;

/**
 * Pairs a request source with its own LruCache, one per holder.
 */
public final class RequestHolder {
    public final LruCache cache = new LruCache(6);
    public final RequestSource source;

    public RequestHolder(RequestSource source) {
        this.source = source;
    }
}

package unnamed;

/**
 * Fixed-capacity storage for pooled objects; kind tells pools apart.
 */
public final class ObjectPool {
    public final Object[] items;
    public final byte kind;

    public ObjectPool(int capacity, byte kind) {
        this.items = new Object[capacity];
        this.kind = kind;
    }
}

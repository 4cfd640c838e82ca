/*
 * Abstract base that creates PresenterState holders and binds and unbinds transactions, with its
 * own ObjectPool.
 */
package unnamed;

public abstract class ActionDispatcher {
    public final ObjectPool pool = new ObjectPool(5, (byte) 0);

    public abstract PresenterState createHolder();

    public abstract void bind(Transaction transaction);

    public abstract void unbind(Transaction transaction);
}

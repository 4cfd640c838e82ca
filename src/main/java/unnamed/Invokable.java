package unnamed;

/**
 * One-argument callback.
 */
public interface Invokable {
    Object invoke(Object arg);
}

package unnamed;

/**
 * Two-argument callback.
 */
public interface BiInvokable {
    Object invoke(Object first, Object second);
}

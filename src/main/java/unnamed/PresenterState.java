package unnamed;

/**
 * A holder that an ActionDispatcher creates.
 */
public class PresenterState {
}

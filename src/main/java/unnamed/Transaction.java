package unnamed;

/**
 * What an ActionDispatcher binds and unbinds.
 */
public class Transaction {
}

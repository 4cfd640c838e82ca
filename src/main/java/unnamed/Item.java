package unnamed;

/**
 * What an ItemMatcher tests.
 */
public class Item {
}

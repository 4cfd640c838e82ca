/*
 * Predicate deciding whether a given Item matches, returning true on a match.
 */
package unnamed;

public interface ItemMatcher {
    boolean matches(Item item);
}

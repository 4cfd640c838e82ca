/*
 * A subclass of Node that adds no members and behaves exactly like Node.
 */
package unnamed;

public class LeafNode extends Node {
}

/*
 * An empty base class; LeafNode extends it without adding members.
 */
package unnamed;

public class Node {
}

package unnamed;

/**
 * Array of marks in which a negative mark is a removed slot. size counts slots, removed ones
 * included, and modCount counts removals so iterators can detect them.
 */
public final class DynamicArray {
    public int[] marks = new int[0];
    public int size;
    public int modCount;

    /**
     * Drops the removed slots at the end. No live slot moves, so indexes held by iterators stay
     * valid.
     */
    public void compact() {
        while (size > 0 && marks[size - 1] < 0) {
            size--;
        }
    }

    public void removeAt(int index) {
        marks[index] = -1;
        modCount++;
    }
}

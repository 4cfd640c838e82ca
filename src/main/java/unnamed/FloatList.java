/*
 * Growable list of primitive floats. Only the first size slots of values are live, and equals,
 * hashCode and toString read only those. add grows the array by half, or to the needed size if
 * that is larger; get checks the index against size, not capacity.
 */
package unnamed;

import java.util.Arrays;

public final class FloatList {
    public float[] values;
    public int size;

    public FloatList(int initialCapacity) {
        // A zero capacity shares EmptyArrays.EMPTY instead of allocating; the first add replaces
        // it with a copy.
        this.values = initialCapacity == 0 ? EmptyArrays.EMPTY : new float[initialCapacity];
    }

    public final void add(float v) {
        int sizeNeeded = this.size + 1;
        if (this.values.length < sizeNeeded) {
            // Example: a full capacity of 4 grows to max(5, 6) = 6; a capacity of 1 grows to
            // max(2, 1) = 2, since 1*3/2 is 1.
            this.values = Arrays.copyOf(this.values, Math.max(sizeNeeded, (this.values.length * 3) / 2));
        }
        this.values[this.size] = v;
        this.size++;
    }

    public final float get(int i) {
        if (i >= 0 && i < this.size) {
            return this.values[i];
        }
        // The 0.0F below is reached only if Checks.indexOutOfBounds returns.
        Checks.indexOutOfBounds("Index must be between 0 and size");
        return 0.0F;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof FloatList)) {
            return false;
        }
        FloatList otherList = (FloatList) other;
        if (otherList.size != this.size) {
            return false;
        }
        float[] first = this.values;
        float[] second = otherList.values;
        IntRange indices = ArrayUtils.range(0, this.size);
        int i = indices.first;
        int last = indices.last;
        if (i <= last) {
            while (true) {
                // Uses float ==, so NaN never equals itself and 0.0 equals -0.0.
                if (!(first[i] == second[i])) {
                    return false;
                }
                if (i == last) {
                    break;
                }
                i++;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        float[] content = this.values;
        int currentHash = 0;
        for (int index = 0; index < this.size; index++) {
            float element = content[index];
            // Each element adds its hash times 31, so element order does not change the result.
            currentHash += Float.hashCode(element) * 31;
        }
        return currentHash;
    }

    public static String formatArray(FloatList list, int options) {
        // Bit 2 drops the opening bracket and bit 4 the closing one. toString passes 25 (16 + 8 +
        // 1), which sets neither, so [1.0, 2.5] keeps both brackets.
        String prefix = (options & 2) != 0 ? "" : "[";
        String suffix = (options & 4) != 0 ? "" : "]";
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        float[] content = list.values;
        int size = list.size;
        for (int index = 0; index < size; index++) {
            float element = content[index];
            if (index != 0) {
                builder.append(", ");
            }
            builder.append(element);
        }
        builder.append(suffix);
        return builder.toString();
    }

    @Override
    public final String toString() {
        return formatArray(this, 25);
    }
}

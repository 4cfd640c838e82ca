/*
 * Reads getChildCount and getChildAt on each call, so children added or removed mid-iteration
 * change what comes next rather than causing a throw. The kind argument is not stored. remove
 * keeps Iterator's default, which throws UnsupportedOperationException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the group's children in order. Every kind iterates the same way.
 */
public final class ViewChildIterator implements Iterator<View> {
    private final ViewGroup group;
    private int index;

    public ViewChildIterator(int kind, ViewGroup group) {
        this.group = group;
    }

    @Override
    public boolean hasNext() {
        return index < group.getChildCount();
    }

    @Override
    public View next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return group.getChildAt(index++);
    }
}

/*
 * Puts four public fields to three different uses. In the iterator methods over a DynamicArray,
 * owner is the array, cursor the scan position, offset the last returned index (-1 for none) and
 * expectedModCount the modification count last seen. readShort treats owner as a ByteBuffer.
 * setAccessibilityValue treats owner as a Class, cursor as a tag key, offset as an SDK level and
 * expectedModCount as content change types, and subclasses supply tag access and comparison.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class AccessibilityTagIterator {
    public int cursor;
    public int offset;
    public int expectedModCount;
    public Object owner;

    public AccessibilityTagIterator() {
        // Creates the shared SdkRegistry on the first construction; later instances reuse it.
        if (SdkRegistry.instance == null) {
            SdkRegistry.instance = new SdkRegistry();
        }
    }

    public AccessibilityTagIterator(int i) {
    }

    public abstract boolean isValueChanged(Object oldValue, Object newValue);

    public abstract void setTagValue(View view, Object value);

    public abstract Object getTagValue(View view);

    public int readShort(int i) {
        // Index i is relative to offset and must be below expectedModCount; otherwise 0 comes back
        // without touching the buffer. For example, offset 8 and i 2 read the short at byte 10.
        if (i < expectedModCount) {
            return ((ByteBuffer) owner).getShort(offset + i);
        }
        return 0;
    }

    public void checkForComodification() {
        if (((DynamicArray) owner).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean hasNext() {
        return this.cursor < ((DynamicArray) owner).size;
    }

    public void skipRemoved() {
        while (this.cursor < ((DynamicArray) owner).size && ((DynamicArray) owner).marks[this.cursor] < 0) {
            this.cursor++;
        }
    }

    public void remove() {
        DynamicArray array = (DynamicArray) owner;
        checkForComodification();
        if (offset == -1) {
            Checks.illegalState("Call next() before removing element from the iterator.");
            return;
        }
        // Compacts before removing at offset. Clearing offset means a second remove needs another
        // next. Taking the array's new modCount keeps this iterator's own removal from tripping
        // checkForComodification.
        array.compact();
        array.removeAt(offset);
        offset = -1;
        expectedModCount = array.modCount;
    }

    public void setAccessibilityValue(View view, Object value) {
        DelegateWrapper wrapper;
        if (Build.VERSION.SDK_INT >= offset) {
            setTagValue(view, value);
            return;
        }
        Object currentValue = null;
        if (Build.VERSION.SDK_INT >= offset) {
            currentValue = getTagValue(view);
        } else {
            Object tag = view.getTag(cursor);
            if (((Class) owner).isInstance(tag)) {
                currentValue = tag;
            }
        }
        // On a change, makes a DelegateWrapper the view's delegate before storing the tag: it
        // reuses a holder's wrapper, wraps another delegate, or creates an empty one.
        if (isValueChanged(currentValue, value)) {
            View.AccessibilityDelegate delegate = ViewCompatHelper.getAccessibilityDelegate(view);
            if (delegate == null) {
                wrapper = null;
            } else if (delegate instanceof DelegateHolder) {
                wrapper = ((DelegateHolder) delegate).wrapper;
            } else {
                wrapper = new DelegateWrapper(delegate);
            }
            if (wrapper == null) {
                wrapper = new DelegateWrapper();
            }
            ViewCompatHelper.setAccessibilityDelegate(view, wrapper);
            view.setTag(cursor, value);
            // expectedModCount is passed here as the content change types.
            ViewCompatHelper.notifyContentChanged(view, expectedModCount);
        }
    }
}

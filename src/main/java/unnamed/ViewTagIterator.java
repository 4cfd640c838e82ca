/*
 * Concrete AccessibilityTagIterator whose three tag hooks all throw UnsupportedOperationException,
 * so setAccessibilityValue always fails at its first hook call.
 */
package unnamed;

import android.view.View;

public final class ViewTagIterator extends AccessibilityTagIterator {
    @Override
    public boolean isValueChanged(Object oldValue, Object newValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTagValue(View view, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getTagValue(View view) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Mutable record of a popup's enabled and visible flags, its start position, and its parent and
 * content views.
 */
package unnamed;

import android.view.ViewGroup;

public final class PopupLayoutState {
    public boolean isEnabled;
    public boolean isVisible;
    public int startX;
    public int startY;
    public ViewGroup parentView;
    public ViewGroup contentView;
}

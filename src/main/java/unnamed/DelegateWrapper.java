package unnamed;

import android.view.View;

/**
 * Carried by the DelegateHolder that ViewCompatHelper installs. original is the view's earlier
 * delegate, or a default one, and gets every call.
 */
public final class DelegateWrapper {
    public final View.AccessibilityDelegate original;

    public DelegateWrapper() {
        this(new View.AccessibilityDelegate());
    }

    public DelegateWrapper(View.AccessibilityDelegate original) {
        this.original = original;
    }
}

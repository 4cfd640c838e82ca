/*
 * Every override here calls the same method on wrapper.original with the same arguments and
 * returns its result unchanged. The view therefore behaves as if original were its delegate, while
 * the object actually installed is the DelegateHolder that
 * ViewCompatHelper.setAccessibilityDelegate creates.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * The delegate set on the view for a DelegateWrapper; it passes every call on to the wrapper's
 * original delegate.
 */
public final class DelegateHolder extends View.AccessibilityDelegate {
    public final DelegateWrapper wrapper;

    public DelegateHolder(DelegateWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Calls go to original rather than super, so any behavior of the view's earlier delegate
        // is kept. A DelegateWrapper built with no arguments holds a plain AccessibilityDelegate,
        // so for it this amounts to the framework default.
        wrapper.original.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        wrapper.original.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Boolean results come straight from original, so original alone decides whether an event
        // is populated or sent and whether an action counts as handled.
        return wrapper.original.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        wrapper.original.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        wrapper.original.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        wrapper.original.onInitializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public void addExtraDataToAccessibilityNodeInfo(View host, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        wrapper.original.addExtraDataToAccessibilityNodeInfo(host, info, extraDataKey, arguments);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return wrapper.original.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // A null from original means the view supplies no provider of its own, and the framework
        // then builds the node info from the view itself.
        return wrapper.original.getAccessibilityNodeProvider(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return wrapper.original.performAccessibilityAction(host, action, args);
    }
}

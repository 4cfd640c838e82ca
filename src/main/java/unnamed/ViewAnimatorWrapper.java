/*
 * Forwards alpha, translation, duration, listener and cancel calls to a view's
 * ViewPropertyAnimator while holding the view only through a weak reference. Once the view has
 * been collected, every call quietly does nothing, so this wrapper never keeps a view alive.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import java.lang.ref.WeakReference;

public final class ViewAnimatorWrapper {
    public final WeakReference<View> viewRef;

    public ViewAnimatorWrapper(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public final void setAlpha(float alpha) {
        View v = viewRef.get();
        if (v != null) {
            v.animate().alpha(alpha);
        }
    }

    public final void cancelAnimation() {
        View v = viewRef.get();
        if (v != null) {
            v.animate().cancel();
        }
    }

    public final void setDuration(long duration) {
        View v = viewRef.get();
        if (v != null) {
            v.animate().setDuration(duration);
        }
    }

    public final void setListener(ViewPropertyAnimatorListener listener) {
        View v = viewRef.get();
        if (v != null) {
            if (listener != null) {
                // The listener is wrapped in an AnimationListenerProxy together with the view;
                // null clears any listener set earlier.
                v.animate().setListener(new AnimationListenerProxy(listener, v));
            } else {
                v.animate().setListener(null);
            }
        }
    }

    public final void setTranslationY(float translationY) {
        View v = viewRef.get();
        if (v != null) {
            v.animate().translationY(translationY);
        }
    }
}

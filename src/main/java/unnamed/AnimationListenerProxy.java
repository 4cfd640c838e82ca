/*
 * Lets a ViewPropertyAnimatorListener receive Animator events. Start, end and cancel each call the
 * same-named method with the stored view, whichever Animator fired. Repeat keeps the adapter's
 * empty default and reaches nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Forwards start, end and cancel to listener with the animated view.
 */
public final class AnimationListenerProxy extends AnimatorListenerAdapter {
    public final ViewPropertyAnimatorListener listener;
    public final View view;

    public AnimationListenerProxy(ViewPropertyAnimatorListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onAnimationStart(view);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onAnimationEnd(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        listener.onAnimationCancel(view);
    }
}

/*
 * Fades and slides the visible children of a RecyclerView into place, one after another.
 * animateWhenAttached animates at once when the view is attached and already has children. If it
 * is attached but empty, it waits on a pre-draw listener until children appear. If the view is not
 * attached, nothing happens. animateChildren hides and offsets each child, then animates it back
 * with a start delay that grows per child, and resetChild restores the final state when an
 * animation ends or is cancelled.
 */
package dev.ralvirex.kuper.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

import unnamed.RevealRunnable;
import unnamed.SmoothDecelerateInterpolator;
import unnamed.ViewChildIterator;

public final class RecyclerViewRevealAnimator {
    private static final long ITEM_DURATION_MS = 280;
    /**
     * With these values the child at index 4 starts at 4 × 24 = 96 ms and finishes at 96 + 280 =
     * 376 ms.
     */
    private static final long ITEM_STAGGER_MS = 24;
    public static final RecyclerViewRevealAnimator INSTANCE = new RecyclerViewRevealAnimator();

    private RecyclerViewRevealAnimator() {
    }

    public static void animateWhenAttached(RecyclerView recyclerView, int translationYOffsetPx) {
        revealWhenLaidOut(recyclerView, translationYOffsetPx);
    }

    // Animates right away if children are laid out, otherwise waits for the first pre-draw with children.
    private static final void revealWhenLaidOut(final RecyclerView recyclerView, final int translationYOffsetPx) {
        if (recyclerView.isAttachedToWindow()) {
            if (recyclerView.getChildCount() > 0) {
                INSTANCE.animateChildren(recyclerView, translationYOffsetPx);
                return;
            }
            final ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // A dead observer cannot have listeners removed, so it is left alone, and
                        // returning true lets the frame draw.
                        if (!viewTreeObserver.isAlive()) {
                            return true;
                        }
                        if (!recyclerView.isAttachedToWindow()) {
                            viewTreeObserver.removeOnPreDrawListener(this);
                            return true;
                        }
                        // The listener stays registered across empty frames until the adapter's
                        // first children are laid out.
                        if (recyclerView.getChildCount() == 0) {
                            return true;
                        }
                        // Removed before animating so the reveal runs only once per call.
                        viewTreeObserver.removeOnPreDrawListener(this);
                        RecyclerViewRevealAnimator.INSTANCE.animateChildren(recyclerView, translationYOffsetPx);
                        return true;
                    }
                });
                return;
            }
        }
    }

    public final void animate(RecyclerView recyclerView, int translationYOffsetPx) {
        // Unlike animateWhenAttached, this queues the work on the view's message queue rather than
        // checking attachment or children now.
        recyclerView.post(new RevealRunnable(translationYOffsetPx, 0, recyclerView));
    }

    final void animateChildren(RecyclerView view, final int translationYOffsetPx) {
        Iterator<View> iterator = new ViewChildIterator(3, view);
        int index = 0;
        while (iterator.hasNext()) {
            final View child = iterator.next();
            final int nextIndex = index + 1;
            // The Int index would only turn negative by wrapping past Integer.MAX_VALUE, and this
            // guard rejects that case.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            prepareChild(child, translationYOffsetPx);
            child.animate().alpha(1.0f).translationY(0.0f).setStartDelay(index * ITEM_STAGGER_MS).setDuration(ITEM_DURATION_MS).setInterpolator(new SmoothDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    RecyclerViewRevealAnimator.INSTANCE.resetChild(child);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    RecyclerViewRevealAnimator.INSTANCE.resetChild(child);
                }
            }).start();
            index = nextIndex;
        }
    }

    private final void prepareChild(View child, int translationYOffsetPx) {
        // Cancelling first fires any earlier listener's reset, and the lines after it then
        // override that reset with the hidden, offset start state.
        child.animate().cancel();
        child.setAlpha(0.0f);
        child.setTranslationY(translationYOffsetPx);
    }

    final void resetChild(View child) {
        // Clearing the listener keeps it from firing during later animations on a recycled child.
        child.animate().setListener(null);
        child.setAlpha(1.0f);
        child.setTranslationY(0.0f);
    }
}

/*
 * A deferred call whose arguments are fixed at construction. When kind is 0, run passes
 * recyclerView and offset to RecyclerViewRevealAnimator.animateWhenAttached. For any other kind,
 * run returns without doing anything.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.kuper.app.RecyclerViewRevealAnimator;

/**
 * Kind 0 reveals recyclerView's children from offset pixels below; no other kind is defined.
 */
public final class RevealRunnable implements Runnable {
    public final int offset;
    public final int kind;
    public final RecyclerView recyclerView;

    public RevealRunnable(int offset, int kind, RecyclerView recyclerView) {
        this.offset = offset;
        this.kind = kind;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        if (kind == 0) {
            RecyclerViewRevealAnimator.animateWhenAttached(recyclerView, offset);
        }
    }
}

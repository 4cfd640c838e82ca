package dev.ralvirex.kuper.app

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import java.util.WeakHashMap

// The bounce running on each view, cancelled when a new tap starts another.
private val runningBounces = WeakHashMap<View, AnimatorSet>()

internal fun View.bindIconBounceOnTap(targetScale: () -> Float = scaleX.let { resting -> { resting } }) {
    setOnTouchListener { view, event ->
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // The bounce is posted so it runs after the current touch handling, and targetScale is
            // read at that moment. By default it gives the scale the view had at binding time, so a
            // tap during a bounce does not take the bounce's passing scale as the resting one.
            view.post { animateBouncyIconPress(targetScale()) }
        }
        false
    }
}

private fun View.animateBouncyIconPress(
    restingScale: Float = scaleX,
) {
    animate().cancel()
    runningBounces.remove(this)?.cancel()
    // All scales come from the resting scale. At 1.0 the icon dips to 0.76, overshoots to 1.12,
    // then settles back at 1.0.
    val pressedScale = restingScale * 0.76f
    val bounceScale = restingScale * 1.12f

    // Phase 1: quick press down
    val pressDown = AnimatorSet().apply {
        // Phase 1 starts from the live scale, so an interrupted bounce carries on from where it
        // stopped.
        playTogether(
            ObjectAnimator.ofFloat(this@animateBouncyIconPress, View.SCALE_X, scaleX, pressedScale),
            ObjectAnimator.ofFloat(this@animateBouncyIconPress, View.SCALE_Y, scaleY, pressedScale)
        )
        duration = 105L
    }

    // Phase 2: bounce out then settle back
    val bounceRelease = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(
                this@animateBouncyIconPress,
                View.SCALE_X,
                pressedScale,
                bounceScale,
                restingScale
            ),
            ObjectAnimator.ofFloat(
                this@animateBouncyIconPress,
                View.SCALE_Y,
                pressedScale,
                bounceScale,
                restingScale
            )
        )
        duration = 645L
        interpolator = OvershootInterpolator(1.55f)
    }

    runningBounces[this] = AnimatorSet().apply {
        playSequentially(pressDown, bounceRelease)
        start()
    }
}

/*
 * Adds a touch-driven press animation to a view. On down it runs the optional callback, plays a
 * haptic tick and shrinks the view. On up or cancel it springs back to full size with a small
 * overshoot.
 */
package dev.ralvirex.kuper.app

import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator

internal fun View.bindExpressivePressFeedback(
    pressedScale: Float = 0.97f,
    onPress: ((View) -> Unit)? = null
) {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onPress?.invoke(view)
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // Cancelling first stops the release animation so the two never fight over scale.
                view.animate().cancel()
                view.animate()
                    .scaleX(pressedScale)
                    .scaleY(pressedScale)
                    .setDuration(110L)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                view.animate().cancel()
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(430L)
                    .setInterpolator(OvershootInterpolator(0.72f))
                    .start()
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        false
    }
}

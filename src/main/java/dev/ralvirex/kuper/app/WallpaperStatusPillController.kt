/*
 * Shows a single status card inside root, lifted above an anchor view, for saving, done and
 * setting-up states. The three public show methods share one private show that recolors the card
 * for a palette color and animates it in. hideAfterDelay and hideNow fade it out. All calls share
 * the one inflated card and one hide runnable: each show or hide call cancels any pending hide,
 * and the card's visibility decides whether show starts from the hidden pose.
 */
package dev.ralvirex.kuper.app

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.card.MaterialCardView

class WallpaperStatusPillController(
    private val root: ViewGroup,
    private val anchorProvider: () -> View?,
) {
    /**
     * Inflated once without attaching, added to root in init, and reused for every status.
     */
    private val pillView: MaterialCardView =
        LayoutInflater.from(root.context).inflate(R.layout.view_wallpaper_status_pill, root, false) as MaterialCardView
    private val iconView: ImageView = pillView.findViewById(R.id.status_pill_icon)
    private val textView: TextView = pillView.findViewById(R.id.status_pill_text)
    /**
     * A single instance, so removeCallbacks can cancel a delayed hide that is still pending.
     */
    private val hideRunnable = Runnable {
        hideNow()
    }

    init {
        // Turns off clipping so the scale and slide animation is not cut at root's bounds or
        // padding.
        root.clipChildren = false
        root.clipToPadding = false
        root.addView(pillView)
    }

    fun showSaving(paletteColor: Int) {
        show(dev.ralvirex.frames.R.drawable.ic_download, R.string.wallpaper_status_saving, paletteColor)
    }

    fun showDone(paletteColor: Int) {
        show(R.drawable.ic_status_done, R.string.wallpaper_status_done, paletteColor)
    }

    fun showSettingUp(paletteColor: Int) {
        show(R.drawable.ic_status_setting, R.string.wallpaper_status_setting_up, paletteColor)
    }

    private fun show(iconRes: Int, @StringRes messageRes: Int, paletteColor: Int) {
        // Cancels any pending delayed hide, so a new status stays up.
        pillView.removeCallbacks(hideRunnable)
        updateBottomMargin()
        // Alpha 212 of 255 makes the background about 83% opaque.
        val backgroundColor = ColorUtils.setAlphaComponent(paletteColor, 212)
        // A light palette color (luminance above 0.5) gets dark content, otherwise white. For
        // example, yellow gets the dark color and blue gets white.
        val contentColor = if (ColorUtils.calculateLuminance(paletteColor) > 0.5) Color.parseColor("#101417") else Color.WHITE
        pillView.setCardBackgroundColor(backgroundColor)
        iconView.setImageResource(iconRes)
        iconView.imageTintList = ColorStateList.valueOf(contentColor)
        textView.setText(messageRes)
        textView.setTextColor(contentColor)

        // Only a card that is not visible gets the start pose. An already visible card animates
        // from its current values to the resting state.
        val shouldAnimateIn = pillView.visibility != View.VISIBLE
        pillView.animate().cancel()
        if (shouldAnimateIn) {
            pillView.visibility = View.VISIBLE
            pillView.alpha = 0f
            pillView.scaleX = 0.94f
            pillView.scaleY = 0.94f
            // A 14 dp offset, converted to pixels, so the card slides up into place.
            pillView.translationY = 14f * pillView.resources.displayMetrics.density
        }
        pillView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setDuration(220L)
            .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
            .start()
    }

    private fun updateBottomMargin() {
        // Without margin layout params, the margin is left unchanged.
        val layoutParams = pillView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val anchorHeight = anchorProvider()?.height ?: 0
        // The bottom margin is the dimension resource plus the anchor's current height, or 0 extra
        // when there is no anchor.
        layoutParams.bottomMargin = root.resources.getDimensionPixelSize(R.dimen.wallpaper_status_pill_margin_bottom) + anchorHeight
        pillView.layoutParams = layoutParams
    }

    fun hideAfterDelay(delayMillis: Long = 1_000L) {
        pillView.removeCallbacks(hideRunnable)
        // Each call restarts the delay, so only the latest request takes effect.
        pillView.postDelayed(hideRunnable, delayMillis)
    }

    fun hideNow() {
        pillView.removeCallbacks(hideRunnable)
        // A card that is already hidden is left alone.
        if (pillView.visibility != View.VISIBLE) return
        pillView.animate().cancel()
        pillView.animate()
            .alpha(0f)
            .scaleX(0.96f)
            .scaleY(0.96f)
            .translationY(10f * pillView.resources.displayMetrics.density)
            .setDuration(180L)
            .setInterpolator(AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR)
            .withEndAction {
                // Setting GONE at the end makes the next show animate in again.
                pillView.visibility = View.GONE
            }
            .start()
    }
}

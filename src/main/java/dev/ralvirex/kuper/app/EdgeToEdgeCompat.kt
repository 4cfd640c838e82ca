/*
 * Edge-to-edge helpers: applyAppEdgeToEdge sets up the window, and applyViewerEdgeToEdge also pads
 * the viewer's app bar, bottom navigation and previous and next buttons by the system bar and
 * cutout insets. Original paddings and margins are captured once before the insets listener is
 * installed, so each inset pass recomputes from them instead of stacking. Views are found by ID,
 * so the viewer call must follow the activity's setContentView.
 */
package dev.ralvirex.kuper.app

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.google.android.material.color.MaterialColors

/**
 * 179 of 255, about 70% opacity.
 */
private const val TOP_BAR_TINT_ALPHA = 179

fun applyAppEdgeToEdge(activity: ComponentActivity) {
    activity.enableEdgeToEdge()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Keep the system from drawing its own contrast scrim behind the navigation bar.
        activity.window.isNavigationBarContrastEnforced = false
    }
}

/**
 * The app bar gets colorPrimary at that alpha, or transparent if the attribute is missing. The
 * toolbar is cleared so only the bar's tint shows. Without an app bar nothing changes.
 */
private fun applyTopBarSystemTint(
    activity: ComponentActivity,
    appBar: View?,
    toolbar: androidx.appcompat.widget.Toolbar?,
) {
    val bar = appBar ?: return
    val primaryColor =
        MaterialColors.getColor(
            bar.context,
            androidx.appcompat.R.attr.colorPrimary,
            Color.TRANSPARENT
        )
    val scrimColor = ColorUtils.setAlphaComponent(primaryColor, TOP_BAR_TINT_ALPHA)
    bar.background = ColorDrawable(scrimColor)
    toolbar?.background = ColorDrawable(Color.TRANSPARENT)
}

fun applyViewerEdgeToEdge(activity: ComponentActivity) {
    applyAppEdgeToEdge(activity)

    val content: View = activity.findViewById(android.R.id.content)
    val appBar: View? = activity.findViewById(dev.ralvirex.frames.R.id.appbar)
    val toolbar: androidx.appcompat.widget.Toolbar? = activity.findViewById(dev.ralvirex.frames.R.id.toolbar)
    val bottomNavigation: View? = activity.findViewById(dev.ralvirex.frames.R.id.bottom_navigation)
    val previousButton: View? = activity.findViewById(dev.ralvirex.frames.R.id.go_previous)
    val nextButton: View? = activity.findViewById(dev.ralvirex.frames.R.id.go_next)

    // Baselines captured before any insets arrive, so repeated dispatches do not accumulate.
    // Example: top padding 8 px with a 63 px status bar always gives 71 px.
    val initialTopLeft = appBar?.paddingLeft ?: 0
    val initialTopTop = appBar?.paddingTop ?: 0
    val initialTopRight = appBar?.paddingRight ?: 0
    val initialBottomLeft = bottomNavigation?.paddingLeft ?: 0
    val initialBottomRight = bottomNavigation?.paddingRight ?: 0
    val initialBottomBottom = bottomNavigation?.paddingBottom ?: 0
    val extraBottomPadding =
        activity.resources.getDimensionPixelSize(R.dimen.viewer_bottom_actions_extra_padding)

    val initialPreviousStart =
        (previousButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
    val initialNextEnd =
        (nextButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

    applyTopBarSystemTint(activity, appBar, toolbar)

    // Combines system bars and the display cutout. The insets are returned unconsumed so child
    // views still receive them.
    ViewCompat.setOnApplyWindowInsetsListener(content) { _, windowInsets ->
        val systemInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )

        // Only the sides touching system areas change; the app bar keeps its bottom padding and
        // the navigation its top padding.
        appBar?.setPadding(
            initialTopLeft + systemInsets.left,
            initialTopTop + systemInsets.top,
            initialTopRight + systemInsets.right,
            appBar.paddingBottom
        )

        // The bottom padding is the original plus the extra dimension plus the inset; for example
        // 0 + 24 + 48 gives 72 px.
        bottomNavigation?.setPadding(
            initialBottomLeft + systemInsets.left,
            bottomNavigation.paddingTop,
            initialBottomRight + systemInsets.right,
            initialBottomBottom + extraBottomPadding + systemInsets.bottom
        )

        previousButton?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.leftMargin = initialPreviousStart + systemInsets.left
        }

        nextButton?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            rightMargin = initialNextEnd + systemInsets.right
        }

        windowInsets
    }
    // Requests an insets pass so the listener runs without waiting for the next layout change.
    ViewCompat.requestApplyInsets(content)
}

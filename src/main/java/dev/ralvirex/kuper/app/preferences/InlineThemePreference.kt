/*
 * Shows a settings row with three theme choices (light, dark, follow system) inside a card and
 * lets the user pick one. Each bind looks up the row's views, reads Preferences.useMaterialYou and
 * picks a style: a sliding pill behind the selected option, or a small indicator under each
 * option. It then attaches a click listener to each option. A click sets currentTheme, recolors
 * all three options through updateOptionColors, moves the pill when it is in use, and posts
 * onThemeSelected with the chosen key. The preference stores nothing itself, so the choice lives
 * only in currentTheme and reaches other code through onThemeSelected.
 */
package dev.ralvirex.kuper.app.preferences

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.animation.doOnEnd
import androidx.core.graphics.ColorUtils
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import dev.ralvirex.frames.data.Preferences
import dev.ralvirex.frames.data.Preferences.ThemeKey
import dev.ralvirex.kuper.app.R

/**
 * The selected value is held in memory only; whoever creates this preference has to set
 * currentTheme from its own stored setting.
 */
class InlineThemePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    /**
     * Groups the views of one choice with the key it stands for, so the tint and indicator helpers
     * can work on any option the same way.
     */
    data class ThemeOption(
        val root: View,
        val label: TextView,
        val icon: ImageView,
        val indicator: View,
        val themeKey: ThemeKey
    )

    companion object {
        /**
         * Duration in milliseconds, shared by every pill, indicator and color animation so they
         * finish together.
         */
        private const val THEME_SELECTION_ANIMATION_DURATION = 220L
    }

    /**
     * Every assignment calls notifyChanged, even when the value is unchanged, so the row is bound
     * again; the click listener skips same-key clicks before assigning.
     */
    var currentTheme: ThemeKey = ThemeKey.FOLLOW_SYSTEM
        set(value) {
            field = value
            notifyChanged()
        }

    /**
     * Receives the chosen ThemeKey after a click. Its return value is ignored.
     */
    var onThemeSelected: ((Any?) -> Any?)? = null

    /**
     * Without persistence the base class saves no value of its own. Because the row is not
     * selectable, only the option containers react to taps.
     */
    init {
        layoutResource = R.layout.preference_inline_theme
        isPersistent = false
        isSelectable = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Each lookup returns early if its view is missing or has the wrong type. The row then
        // stays unbound, with no listeners and no colors applied.
        val titleView = holder.findViewById(android.R.id.title) as? TextView ?: return
        val pickerContainer =
            holder.findViewById(R.id.theme_picker_container) as? MaterialCardView
                ?: return
        val selectedPill = holder.findViewById(R.id.theme_selected_pill) ?: return
        val lightOptionContainer = holder.findViewById(R.id.option_light) ?: return
        val darkOptionContainer = holder.findViewById(R.id.option_dark) ?: return
        val systemOptionContainer = holder.findViewById(R.id.option_system) ?: return
        val lightText = holder.findViewById(R.id.option_light_text) as? TextView ?: return
        val darkText = holder.findViewById(R.id.option_dark_text) as? TextView ?: return
        val systemText = holder.findViewById(R.id.option_system_text) as? TextView ?: return
        val lightIcon = holder.findViewById(R.id.option_light_icon) as? ImageView ?: return
        val darkIcon = holder.findViewById(R.id.option_dark_icon) as? ImageView ?: return
        val systemIcon = holder.findViewById(R.id.option_system_icon) as? ImageView ?: return
        val lightIndicator =
            holder.findViewById(R.id.option_light_indicator) ?: return
        val darkIndicator =
            holder.findViewById(R.id.option_dark_indicator) ?: return
        val systemIndicator =
            holder.findViewById(R.id.option_system_indicator) ?: return

        // The option labels replace the standard title.
        titleView.visibility = View.GONE

        // useMaterialYou is read again on every bind, so a change to it shows up the next time the
        // row is bound, for example through refreshUi.
        val preferences = Preferences(context)
        val useMaterialYou = preferences.useMaterialYou
        // This call and the next resolve the same attribute. This one becomes the card background
        // at low alpha, and the next one colors the pill and the indicators.
        val pickerBackgroundColor = MaterialColors.getColor(
            context,
            com.google.android.material.R.attr.colorPrimaryContainer,
            Color.TRANSPARENT
        )
        val pickerContainerColor = MaterialColors.getColor(
            context,
            com.google.android.material.R.attr.colorPrimaryContainer,
            Color.TRANSPARENT
        )
        // With Material You the selected label sits on the pill, so it uses the matching
        // on-container color; otherwise colorSecondary. Both fall back to white.
        val selectedColor = MaterialColors.getColor(
            context,
            if (useMaterialYou) {
                com.google.android.material.R.attr.colorOnPrimaryContainer
            } else {
                com.google.android.material.R.attr.colorSecondary
            },
            Color.WHITE
        )
        // If colorOnSurfaceVariant cannot be resolved, colorOnSurface is tried, and then white.
        val unselectedColor = MaterialColors.getColor(
            context,
            com.google.android.material.R.attr.colorOnSurfaceVariant,
            MaterialColors.getColor(
                context,
                com.google.android.material.R.attr.colorOnSurface,
                Color.WHITE
            )
        )
        val surfaceTone = MaterialColors.getColor(
            context,
            com.google.android.material.R.attr.colorSurface,
            Color.TRANSPARENT
        )
        // A 0x1A alpha is 26 of 255, about ten percent of the container color.
        val indicatorColor = if (useMaterialYou) pickerContainerColor else selectedColor

        if (useMaterialYou) {
            // A radius far larger than the card's height gives fully rounded ends.
            pickerContainer.radius = 999f
            pickerContainer.setCardBackgroundColor(
                ColorUtils.setAlphaComponent(pickerBackgroundColor, 0x1A)
            )
            selectedPill.visibility = View.VISIBLE
            selectedPill.alpha = 1f
            selectedPill.backgroundTintList = ColorStateList.valueOf(pickerContainerColor)
            // In Material You mode the pill marks the selection, so every indicator is hidden and
            // reset to the same unselected values that updateIndicator uses.
            lightIndicator.visibility = View.GONE
            darkIndicator.visibility = View.GONE
            systemIndicator.visibility = View.GONE
            lightIndicator.alpha = 0f
            darkIndicator.alpha = 0f
            systemIndicator.alpha = 0f
            lightIndicator.scaleX = 0.6f
            darkIndicator.scaleX = 0.6f
            systemIndicator.scaleX = 0.6f
        } else {
            // In the flat style the card has square corners and a fully transparent background.
            // The pill is hidden and its width set to zero.
            pickerContainer.radius = 0f
            pickerContainer.setCardBackgroundColor(
                ColorUtils.setAlphaComponent(surfaceTone, 0x00)
            )
            selectedPill.visibility = View.GONE
            selectedPill.alpha = 0f
            selectedPill.translationX = 0f
            updateWidth(selectedPill, 0)
        }

        lightText.text = context.getString(R.string.theme_option_light)
        darkText.text = context.getString(R.string.theme_option_dark)
        systemText.text = context.getString(R.string.theme_option_system)
        // bindOptionIcon mutates each drawable before setting it, so tinting one icon does not
        // change other users of the same resource.
        bindOptionIcon(lightIcon, R.drawable.ic_theme_light)
        bindOptionIcon(darkIcon, R.drawable.ic_theme_dark)
        bindOptionIcon(systemIcon, R.drawable.ic_theme_system)

        // The option objects are rebuilt on each bind. The listeners below capture the objects
        // from this bind.
        val lightOption = ThemeOption(
            root = lightOptionContainer,
            label = lightText,
            icon = lightIcon,
            indicator = lightIndicator,
            themeKey = ThemeKey.LIGHT
        )
        val darkOption = ThemeOption(
            root = darkOptionContainer,
            label = darkText,
            icon = darkIcon,
            indicator = darkIndicator,
            themeKey = ThemeKey.DARK
        )
        val systemOption = ThemeOption(
            root = systemOptionContainer,
            label = systemText,
            icon = systemIcon,
            indicator = systemIndicator,
            themeKey = ThemeKey.FOLLOW_SYSTEM
        )

        // Every listener gets all three options, so a click on any one can recolor the whole
        // group.
        bindOption(
            holder.itemView,
            selectedPill,
            lightOption,
            selectedColor,
            unselectedColor,
            indicatorColor,
            useMaterialYou,
            lightOption,
            darkOption,
            systemOption
        )
        bindOption(
            holder.itemView,
            selectedPill,
            darkOption,
            selectedColor,
            unselectedColor,
            indicatorColor,
            useMaterialYou,
            lightOption,
            darkOption,
            systemOption
        )
        bindOption(
            holder.itemView,
            selectedPill,
            systemOption,
            selectedColor,
            unselectedColor,
            indicatorColor,
            useMaterialYou,
            lightOption,
            darkOption,
            systemOption
        )

        // Posted so it runs after layout, when the option views have real positions and widths for
        // the pill to match. Colors and pill are set without animation here.
        holder.itemView.post {
            // The holder may have been recycled before this runs
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@post
            updateOptionColors(
                lightOption,
                darkOption,
                systemOption,
                selectedColor,
                unselectedColor,
                indicatorColor,
                useMaterialYou,
                animated = false
            )
            if (useMaterialYou) {
                positionSelectedPill(
                    selectedPill,
                    selectedOptionForCurrentTheme(lightOption, darkOption, systemOption).root,
                    animated = false
                )
            }
        }
    }

    /**
     * Attaches the click handling for one option. The colors and the mode from the current bind
     * are captured in the listener.
     */
    private fun bindOption(
        pickerRoot: View,
        selectedPill: View,
        option: ThemeOption,
        selectedColor: Int,
        unselectedColor: Int,
        indicatorColor: Int,
        useMaterialYou: Boolean,
        lightOption: ThemeOption,
        darkOption: ThemeOption,
        systemOption: ThemeOption
    ) {
        option.root.setOnClickListener {
            // A tap on the option that is already selected changes nothing and does not fire the
            // callback.
            if (option.themeKey == currentTheme) return@setOnClickListener
            // currentTheme is set before recoloring because updateOptionColors and updateIndicator
            // both read it to decide which option is selected.
            currentTheme = option.themeKey
            updateOptionColors(
                lightOption,
                darkOption,
                systemOption,
                selectedColor,
                unselectedColor,
                indicatorColor,
                useMaterialYou,
                animated = true
            )
            if (useMaterialYou) {
                positionSelectedPill(selectedPill, option.root, animated = true)
            }
            // The callback runs on a later pass of the main loop, after the color and pill
            // animations have started.
            pickerRoot.post { onThemeSelected?.invoke(option.themeKey) }
        }
    }

    private fun bindOptionIcon(iconView: ImageView, @DrawableRes iconRes: Int) {
        val icon = AppCompatResources.getDrawable(context, iconRes)?.mutate()
        iconView.setImageDrawable(icon)
    }

    /**
     * Gives the selected color to the single option matching currentTheme and the unselected color
     * to the other two, then updates each indicator.
     */
    private fun updateOptionColors(
        lightOption: ThemeOption,
        darkOption: ThemeOption,
        systemOption: ThemeOption,
        selectedColor: Int,
        unselectedColor: Int,
        indicatorColor: Int,
        useMaterialYou: Boolean,
        animated: Boolean
    ) {
        applyTint(
            lightOption,
            if (currentTheme == ThemeKey.LIGHT) selectedColor else unselectedColor,
            animated
        )
        applyTint(
            darkOption,
            if (currentTheme == ThemeKey.DARK) selectedColor else unselectedColor,
            animated
        )
        applyTint(
            systemOption,
            if (currentTheme == ThemeKey.FOLLOW_SYSTEM) selectedColor else unselectedColor,
            animated
        )
        updateIndicator(
            lightOption,
            currentTheme == ThemeKey.LIGHT,
            indicatorColor,
            useMaterialYou,
            animated
        )
        updateIndicator(
            darkOption,
            currentTheme == ThemeKey.DARK,
            indicatorColor,
            useMaterialYou,
            animated
        )
        updateIndicator(
            systemOption,
            currentTheme == ThemeKey.FOLLOW_SYSTEM,
            indicatorColor,
            useMaterialYou,
            animated
        )
    }

    private fun positionSelectedPill(
        pill: View,
        targetView: View,
        animated: Boolean
    ) {
        // Posted so targetView's left and width are read after any pending layout. The pill's
        // translationX is set to the target's left edge.
        pill.post {
            val targetLeft = targetView.left.toFloat()
            val targetWidth = targetView.width
            if (!animated) {
                pill.translationX = targetLeft
                updateWidth(pill, targetWidth)
                return@post
            }

            pill.animate()
                .translationX(targetLeft)
                .setDuration(THEME_SELECTION_ANIMATION_DURATION)
                .start()

            // A pill with zero width, as left by the flat style, starts at the target width. For
            // example, if the width is 0 and the target is 120, it animates 120→120, so the pill
            // only slides.
            val startWidth = pill.width.takeIf { it > 0 } ?: targetWidth
            ValueAnimator.ofInt(startWidth, targetWidth).apply {
                duration = THEME_SELECTION_ANIMATION_DURATION
                addUpdateListener { animator ->
                    updateWidth(pill, animator.animatedValue as Int)
                }
                doOnEnd {
                    // Sets the exact final width when the animation ends.
                    updateWidth(pill, targetWidth)
                }
                start()
            }
        }
    }

    /**
     * The `when` has no else branch, so these three keys are every ThemeKey value and each maps to
     * exactly one option.
     */
    private fun selectedOptionForCurrentTheme(
        lightOption: ThemeOption,
        darkOption: ThemeOption,
        systemOption: ThemeOption
    ): ThemeOption {
        return when (currentTheme) {
            ThemeKey.LIGHT -> lightOption
            ThemeKey.DARK -> darkOption
            ThemeKey.FOLLOW_SYSTEM -> systemOption
        }
    }

    private fun updateIndicator(
        option: ThemeOption,
        selected: Boolean,
        indicatorColor: Int,
        useMaterialYou: Boolean,
        animated: Boolean
    ) {
        // The tint is set even in Material You mode, where the indicator stays hidden.
        option.indicator.backgroundTintList = ColorStateList.valueOf(indicatorColor)
        val targetAlpha = if (selected) 1f else 0f
        val targetScale = if (selected) 1f else 0.6f
        // In Material You mode the indicator is always hidden and reset, whether or not its option
        // is selected.
        if (useMaterialYou) {
            option.indicator.visibility = View.GONE
            option.indicator.alpha = 0f
            option.indicator.scaleX = 0.6f
            return
        }

        option.indicator.visibility = View.VISIBLE
        if (!animated) {
            option.indicator.alpha = targetAlpha
            option.indicator.scaleX = targetScale
            return
        }

        // The selected indicator fades to alpha 1 and widens from scaleX 0.6 to 1; the others fade
        // and shrink back. Both run over 220 ms.
        option.indicator.animate()
            .alpha(targetAlpha)
            .scaleX(targetScale)
            .setDuration(THEME_SELECTION_ANIMATION_DURATION)
            .start()
    }

    private fun applyTint(option: ThemeOption, color: Int, animated: Boolean) {
        if (!animated) {
            option.label.setTextColor(color)
            option.icon.imageTintList = ColorStateList.valueOf(color)
            return
        }

        // The animation starts from the label's current color, so a new click during an unfinished
        // animation continues from the visible color. The icon tint follows the same value.
        ValueAnimator.ofArgb(option.label.currentTextColor, color).apply {
            duration = THEME_SELECTION_ANIMATION_DURATION
            addUpdateListener { animator ->
                val animatedColor = animator.animatedValue as Int
                option.label.setTextColor(animatedColor)
                option.icon.imageTintList = ColorStateList.valueOf(animatedColor)
            }
            start()
        }
    }

    private fun updateWidth(view: View, width: Int) {
        // Views without layout params are left alone. When the width is unchanged, reassigning
        // layoutParams and the relayout it requests are skipped.
        val params = view.layoutParams ?: return
        if (params.width == width) return
        params.width = width
        view.layoutParams = params
    }

    /**
     * Triggers a rebind, so onBindViewHolder reads useMaterialYou and the theme colors again.
     */
    fun refreshUi() {
        notifyChanged()
    }
}

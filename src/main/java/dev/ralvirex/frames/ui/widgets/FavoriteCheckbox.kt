package dev.ralvirex.frames.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import dev.ralvirex.frames.R

/**
 * A checkbox drawn as a heart: filled when checked, outlined otherwise.
 */
class FavoriteCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatCheckBox(context, attrs) {
    init {
        setButtonDrawable(R.drawable.favorite_heart)
    }
}

/*
 * Offers three destinations and a cancel button; any choice reports its number to the listener and
 * closes the sheet.
 */
package dev.ralvirex.kuper.app

import android.os.Bundle
import android.view.View

/**
 * Asks where to set the wallpaper: home (0), lock (1) or both (2).
 */
class SetWallpaperBottomSheet : LayoutBottomSheet(R.layout.bottom_sheet_set_wallpaper) {
    /**
     * Null until setOnOptionSelected is called; a choice then only closes the sheet.
     */
    private var optionListener: ((Int) -> Unit)? = null

    fun setOnOptionSelected(listener: (Int) -> Unit) {
        optionListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The index in this list is the reported number, so the order must stay home, lock, both.
        listOf(R.id.option_home, R.id.option_lock, R.id.option_both).forEachIndexed { destination, id ->
            view.findViewById<View>(id).apply {
                bindExpressivePressFeedback()
                setOnClickListener {
                    optionListener?.invoke(destination)
                    dismiss()
                }
            }
        }
        view.findViewById<View>(R.id.cancel_button).apply {
            bindExpressivePressFeedback()
            setOnClickListener { dismiss() }
        }
    }
}

package dev.ralvirex.kuper.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Asks where to set the wallpaper: home (0), lock (1) or both (2).
 */
class SetWallpaperBottomSheet : BottomSheetDialogFragment() {
    private var optionListener: ((Int) -> Unit)? = null

    fun setOnOptionSelected(listener: (Int) -> Unit) {
        optionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored with a recreated activity, the sheet has lost what it was given, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_set_wallpaper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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

    fun show(activity: FragmentActivity, tag: String) = show(activity.supportFragmentManager, tag)
}

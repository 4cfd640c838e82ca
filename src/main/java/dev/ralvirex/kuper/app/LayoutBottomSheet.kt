package dev.ralvirex.kuper.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that shows one layout. What it is given lives in fields, so a sheet restored with
 * a recreated activity has lost it and closes.
 */
abstract class LayoutBottomSheet(@LayoutRes private val layout: Int) : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    fun show(activity: FragmentActivity, tag: String) = show(activity.supportFragmentManager, tag)
}

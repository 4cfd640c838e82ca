package dev.ralvirex.frames.extensions.fragments

import android.content.DialogInterface

// Default button handlers of the library's dialogs: each dismisses its dialog.

fun onPositiveClick(dialog: DialogInterface): Any = dialog.dismiss()

fun onNegativeClick(dialog: DialogInterface): Any = dialog.dismiss()

fun onNeutralClick(dialog: DialogInterface): Any = dialog.dismiss()

fun onDefaultPositiveClick(dialog: DialogInterface): Any = dialog.dismiss()

fun onDefaultNegativeClick(dialog: DialogInterface): Any = dialog.dismiss()

fun onDefaultNeutralClick(dialog: DialogInterface): Any = dialog.dismiss()

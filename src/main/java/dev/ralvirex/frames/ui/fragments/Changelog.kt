package dev.ralvirex.frames.ui.fragments

import android.content.DialogInterface

// Default dismiss callback of the changelog dialog: nothing to do.
fun onChangelogDismissed(dialog: DialogInterface): Any = Unit

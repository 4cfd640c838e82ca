package dev.ralvirex.frames.extensions.views

import com.google.android.material.snackbar.Snackbar

// Default callbacks of the library's snackbars: none has anything to do.

fun onSnackbarShown(snackbar: Snackbar): Any = Unit

fun onSnackbarDismissed(snackbar: Snackbar): Any = Unit

fun onSnackbarAction(snackbar: Snackbar): Any = Unit

fun configureSnackbar(snackbar: Snackbar): Any = Unit

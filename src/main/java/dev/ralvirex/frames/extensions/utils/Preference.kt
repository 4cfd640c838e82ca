package dev.ralvirex.frames.extensions.utils

// Default change callback of a boolean preference: nothing to do.
fun onBooleanPreferenceChanged(value: Boolean): Any = Unit

package dev.ralvirex.kuper.data.viewmodels

object RequiredAppsViewModel {
    // Default callback when the required apps arrive: nothing to do.
    @JvmStatic
    fun onRequiredAppsLoaded(apps: ArrayList<*>): Any = Unit
}

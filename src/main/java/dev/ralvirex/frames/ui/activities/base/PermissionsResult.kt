package dev.ralvirex.frames.ui.activities.base

/**
 * A refused permission; canAskAgain is false once the system no longer shows the request.
 */
data class PermissionsResult(
    val permission: String,
    val canAskAgain: Boolean,
)

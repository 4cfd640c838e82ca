package dev.ralvirex.frames.data.models

/**
 * A credit shown by the about screen: each link is a pair of button label and URL.
 */
data class AboutItem(
    val title: String,
    val description: String,
    val photoUrl: String,
    val links: List<Pair<String, String>>,
)

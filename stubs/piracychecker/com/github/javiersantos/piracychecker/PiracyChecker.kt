package com.github.javiersantos.piracychecker

/**
 * Stand-in for the PiracyChecker licence library, which no registry serves. Its check always
 * refuses: start() runs the refusal at once.
 */
class PiracyChecker(private val onRefused: () -> Unit) {
    fun start() = onRefused()
}

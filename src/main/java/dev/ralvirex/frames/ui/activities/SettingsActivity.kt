/*
 * Base class of the settings screen: it sets the layout and toolbar and places the subclass's
 * settings fragment in R.id.fragments_container. The subclass also supplies the dashboard name and
 * version, which SettingsFragment reads from its host.
 */
package dev.ralvirex.frames.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.fragments.SettingsFragment

abstract class SettingsActivity : AppCompatActivity() {
    abstract fun getDashboardName(): String

    abstract fun getDashboardVersion(): String

    abstract fun getSettingsFragment(): SettingsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        // After a recreation the fragment manager restores the fragment itself; replacing it again
        // would discard that restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragments_container, getSettingsFragment())
                .commit()
        }
    }
}

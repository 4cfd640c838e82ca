/*
 * Base class of the credits screen: it sets the layout, the toolbar and a vertical list.
 * Subclasses supply the dashboard name and choose whether contributors appear.
 */
package dev.ralvirex.frames.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.frames.R

/**
 * The credits screen: a toolbar over R.id.recycler_view, which the subclass fills.
 */
abstract class AboutActivity : AppCompatActivity() {
    abstract fun getDashboardName(): String

    /**
     * Subclasses override this to leave contributors out.
     */
    open fun shouldIncludeContributors(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById(R.id.toolbar))
        // A default LinearLayoutManager stacks the rows vertically.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }
}

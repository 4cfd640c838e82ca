package dev.ralvirex.kuper.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.kuper.R
import dev.ralvirex.kuper.data.models.Component

/**
 * A component row: its preview, name and the Kustom app it belongs to.
 */
open class ComponentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val preview: ImageView = view.findViewById(R.id.component_preview)
    private val name: TextView = view.findViewById(R.id.component_name)
    private val app: TextView = view.findViewById(R.id.component_app)

    open fun bind(component: Component) {
        preview.setImageBitmap(component.preview)
        name.text = component.name
        app.text = component.type.app
    }

    companion object {
        // Default click callback of a component: nothing to do.
        @JvmStatic
        fun onComponentClickedDefault(component: Component): Any = Unit
    }
}

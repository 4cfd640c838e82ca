/*
 * Lists the about screen's credits in a RecyclerView. The constructor fixes the rows once: a
 * header built from the dashboard name, then the designers, then the internal credits. Each bind
 * fills a recycled row from its AboutItem, hides the parts that are empty and rebuilds the link
 * buttons.
 */
package dev.ralvirex.frames.ui.adapters

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.AboutItem
import dev.ralvirex.frames.extensions.views.loadImage

/**
 * The dashboard's name, then the designers, then the internal credits, each with a button per link.
 */
class AboutAdapter(
    designers: ArrayList<AboutItem>,
    internal: ArrayList<AboutItem>,
    dashboardName: String,
) : RecyclerView.Adapter<AboutAdapter.ViewHolder>() {
    /**
     * The header has no description, photo or links; with 2 designers and 3 internal credits there
     * are 6 rows, and the internal credits sit at positions 3 to 5.
     */
    private val items = listOf(AboutItem(dashboardName, "", "", emptyList())) + designers + internal

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_about, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val photo: ImageView = view.findViewById(R.id.about_photo)
        private val title: TextView = view.findViewById(R.id.detail_title)
        private val description: TextView = view.findViewById(R.id.detail_description)
        private val buttons: LinearLayout = view.findViewById(R.id.about_buttons)

        fun bind(item: AboutItem) {
            title.text = item.title
            description.text = item.description
            // An empty description or photo URL hides that view, which is what the header row
            // relies on.
            description.isVisible = item.description.isNotEmpty()
            photo.isVisible = item.photoUrl.isNotEmpty()
            // Also clears any image from the row's previous item; an empty URL leaves the photo
            // blank.
            photo.loadImage(item.photoUrl)
            // Rows are recycled, so the buttons of the previous item are removed before new ones
            // are added.
            buttons.removeAllViews()
            item.links.forEach { (label, link) ->
                buttons.addView(MaterialButton(itemView.context).apply {
                    // A link without a label is named after its site.
                    text = label.ifEmpty { Uri.parse(link).host.orEmpty() }
                    // Each button opens its link in whichever app handles ACTION_VIEW for it.
                    setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
                })
            }
        }
    }
}

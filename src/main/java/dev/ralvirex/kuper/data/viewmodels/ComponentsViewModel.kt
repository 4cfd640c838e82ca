/*
 * Scans each kind's assets folder off the main thread, opens every matching preset as a zip and
 * builds one Component for each readable file. The combined list, widgets before wallpapers,
 * replaces the value of components on the main thread.
 */
package dev.ralvirex.kuper.data.viewmodels

import android.app.Application
import android.content.res.AssetManager
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dev.ralvirex.kuper.data.models.Component
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.zip.ZipInputStream

/**
 * Loads the Kustom presets that the app ships in its assets, kind by kind.
 */
class ComponentsViewModel(application: Application) : AndroidViewModel(application) {
    private val componentsData = MutableLiveData<List<Component>>()
    val components: LiveData<List<Component>> = componentsData

    fun loadComponents() {
        // Each call starts another load; nothing cancels or joins an earlier one.
        viewModelScope.launch {
            componentsData.value = withContext(Dispatchers.IO) {
                val assets = getApplication<Application>().assets
                // Files are sorted by name within each kind and matched on the extension
                // regardless of case, so clock.KWGT counts as a widget.
                Component.Type.entries.flatMap { type ->
                    assets.list(type.folder).orEmpty().sorted()
                        .filter { it.endsWith(".${type.extension}", ignoreCase = true) }
                        .mapNotNull { file -> runCatching { readComponent(assets, type, "${type.folder}/$file") }.getOrNull() }
                }
            }
        }
    }

    /**
     * A preset is a zip holding preset.json (its title under preset_info) and thumbnail images.
     */
    private fun readComponent(assets: AssetManager, type: Component.Type, path: String): Component {
        // The fallback name comes from the file: widgets/clock.kwgt gives clock.
        var name = path.substringAfterLast('/').substringBeforeLast('.')
        var preview: android.graphics.Bitmap? = null
        ZipInputStream(assets.open(path)).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                when {
                    // A non-blank title replaces the fallback; a missing preset_info or title
                    // keeps it.
                    entry.name == "preset.json" -> JSONObject(zip.readBytes().decodeToString())
                        .optJSONObject("preset_info")?.optString("title")?.takeIf { it.isNotBlank() }
                        ?.let { name = it }

                    // Only the first thumbnail entry is decoded; a failed decode leaves preview
                    // null, so a later thumbnail can fill it.
                    preview == null && entry.name.startsWith("preset_thumb") ->
                        preview = zip.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
            }
        }
        return Component(type, path, name, preview)
    }

    companion object {
        // Default callback when the components arrive: nothing to do.
        @JvmStatic
        fun onComponentsLoaded(components: ArrayList<*>): Any = Unit
    }
}

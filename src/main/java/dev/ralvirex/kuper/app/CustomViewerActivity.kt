/*
 * Makes the shared wallpaper viewer run download, apply and details through its own bottom sheets
 * and background work, with favorites turned off. Download and apply each build a WorkManager
 * request, enqueue it and observe its WorkInfo until it leaves ENQUEUED and RUNNING; that final
 * state drives a status pill and an error toast. Busy flags and stored work IDs refuse a second
 * job of the same kind while one is tracked, and onDestroy cancels both kinds. On API 28 and
 * older, a download parks its wallpaper in pendingDownloadWallpaper until the storage permission
 * grant resumes it. Palette colours from the shown image tint the pill and feed the details sheet.
 */
package dev.ralvirex.kuper.app

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Observer
import androidx.palette.graphics.Palette
import androidx.work.WorkInfo
import androidx.work.WorkManager
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.data.workers.WallpaperApplier
import dev.ralvirex.frames.extensions.context.resolveColor
import dev.ralvirex.frames.ui.activities.ViewerActivity
import java.util.UUID
import kotlin.math.roundToInt

class CustomViewerActivity : ViewerActivity() {
    private val customWorkManager: WorkManager by lazy { WorkManager.getInstance(this) }
    /**
     * The anchor is passed as a lambda, so bottomNavigation is read each time the controller
     * invokes it rather than once at construction.
     */
    private val statusPillController: WallpaperStatusPillController by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        WallpaperStatusPillController(
            root = findViewById(android.R.id.content),
            anchorProvider = { bottomNavigation },
        )
    }

    private var currentApplyWorkId: UUID? = null
    private var currentDownloadWorkId: UUID? = null
    /**
     * Set only on API 28 and older while storage permission is requested, and consumed by
     * internalOnPermissionsGranted; every cancel, clear or failed-request path resets it to null.
     */
    private var pendingDownloadWallpaper: Wallpaper? = null
    private var isApplyingWallpaper = false
    private var isSavingWallpaper = false

    override fun shouldLoadFavorites(): Boolean = false
    override fun canShowFavoritesButton(): Boolean = false
    override fun canModifyFavorites(): Boolean = false

    /**
     * The view lookups below need the layout that super.onCreate sets up, so they must stay after
     * that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSharedElementsUseOverlay(false)
        applyViewerEdgeToEdge(this)
        findViewById<AppCompatImageButton?>(dev.ralvirex.frames.R.id.go_previous)?.bindIconBounceOnTap()
        findViewById<AppCompatImageButton?>(dev.ralvirex.frames.R.id.go_next)?.bindIconBounceOnTap()
        applyViewerBottomActionTextSpacing()
    }

    /**
     * Pending state and both tracked jobs are dropped before the parent tears down, and any
     * visible pill is hidden at once rather than after its delay.
     */
    override fun onDestroy() {
        pendingDownloadWallpaper = null
        cancelCustomDownloadWork()
        cancelCustomApplyWork()
        super.onDestroy()
        statusPillController.hideNow()
    }

    /**
     * A null wallpaper returns false without consulting the parent. The three actions handled here
     * also return false, and any other id goes to the parent with the non-null wallpaper.
     */
    override fun handleNavigationItemSelected(id: Int, wallpaper: Wallpaper?): Boolean {
        val safeWallpaper = wallpaper ?: return false
        return when (id) {
            dev.ralvirex.frames.R.id.download -> {
                requestWallpaperDownload(safeWallpaper)
                false
            }

            dev.ralvirex.frames.R.id.apply -> {
                SetWallpaperBottomSheet().apply {
                    // The chosen destination is passed through unchecked;
                    // startApplyWithCustomPrompt drops any value outside 0..2.
                    setOnOptionSelected { destination ->
                        startApplyWithCustomPrompt(safeWallpaper, destination)
                    }
                }.show(this, "set_wallpaper_bottom_sheet")
                false
            }

            dev.ralvirex.frames.R.id.details -> {
                WallpaperInfoBottomSheet().apply {
                    this.wallpaper = safeWallpaper
                    // Colours are taken from the drawable shown at tap time, so they follow the
                    // currently visible wallpaper.
                    paletteColors = currentPaletteColors()
                }.show(this, "wallpaper_info_bottom_sheet")
                false
            }

            else -> super.handleNavigationItemSelected(id, safeWallpaper)
        }
    }

    /**
     * A WRITE_EXTERNAL_STORAGE grant on API 28 or older with a parked wallpaper resumes that
     * download and skips the parent's handler. Every other grant, including one with nothing
     * parked, goes to the parent.
     */
    override fun internalOnPermissionsGranted(permission: String) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) {
            val pendingWallpaper = pendingDownloadWallpaper
            if (pendingWallpaper != null) {
                pendingDownloadWallpaper = null
                startDownloadWithCustomPrompt(pendingWallpaper)
                return
            }
        }

        super.internalOnPermissionsGranted(permission)
    }

    /**
     * Ignored while a save is running. Older APIs park the wallpaper and wait for the permission
     * callback; newer ones start at once and clear any parked wallpaper.
     */
    private fun requestWallpaperDownload(wallpaper: Wallpaper) {
        if (isSavingWallpaper) return

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            pendingDownloadWallpaper = wallpaper
            requestStoragePermission()
        } else {
            pendingDownloadWallpaper = null
            startDownloadWithCustomPrompt(wallpaper)
        }
    }

    private fun startDownloadWithCustomPrompt(wallpaper: Wallpaper) {
        // The busy check is repeated here because the permission callback enters this method
        // directly, bypassing requestWallpaperDownload.
        if (isSavingWallpaper) return

        val request = ScopedWallpaperSaveWorker.buildRequest(wallpaper.url)
        // A null request ends the attempt: the parked wallpaper is dropped and only the error
        // toast is shown, with no pill.
        if (request == null) {
            pendingDownloadWallpaper = null
            showUnexpectedErrorToast()
            return
        }

        val requestId = request.id
        val paletteColor = currentPromptColor()
        isSavingWallpaper = true
        cancelCustomDownloadWork()
        currentDownloadWorkId = requestId
        statusPillController.showSaving(paletteColor)

        customWorkManager.enqueue(request)
        val workInfoLiveData = customWorkManager.getWorkInfoByIdLiveData(requestId)
        val observer = object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                val info = workInfo ?: return
                // Pending states are ignored. The first state after them is handled once, because
                // the observer removes itself before acting.
                if (info.state == WorkInfo.State.ENQUEUED || info.state == WorkInfo.State.RUNNING) {
                    return
                }

                workInfoLiveData.removeObserver(this)
                when (info.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        // On success the saving pill is shown again and then hidden after 1000 ms.
                        // Every state other than SUCCEEDED hides it immediately and shows the
                        // error toast.
                        statusPillController.showSaving(paletteColor)
                        statusPillController.hideAfterDelay(1000L)
                    }

                    else -> {
                        statusPillController.hideNow()
                        showUnexpectedErrorToast()
                    }
                }

                isSavingWallpaper = false
                // The work has already finished, so it is only pruned here, not cancelled; the
                // flags and IDs are reset.
                clearCustomDownloadWork()
            }
        }

        // The observer is bound to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        workInfoLiveData.observe(this, observer)
    }

    private fun startApplyWithCustomPrompt(wallpaper: Wallpaper, destination: Int) {
        // An out-of-range destination or an apply already in progress returns silently, with no
        // toast.
        if (destination !in 0..2 || isApplyingWallpaper) return

        val request = WallpaperApplier.buildRequest(wallpaper.url, destination)
        if (request == null) {
            Toast.makeText(
                this,
                dev.ralvirex.frames.R.string.unexpected_error_occurred,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val requestId = request.id
        val paletteColor = currentPromptColor()
        isApplyingWallpaper = true
        cancelCustomApplyWork()
        currentApplyWorkId = requestId
        statusPillController.showSettingUp(paletteColor)

        customWorkManager.enqueue(request)
        val workInfoLiveData = customWorkManager.getWorkInfoByIdLiveData(requestId)
        val observer = object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {
                val info = workInfo ?: return
                if (info.state == WorkInfo.State.ENQUEUED || info.state == WorkInfo.State.RUNNING) {
                    return
                }

                workInfoLiveData.removeObserver(this)
                when (info.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        // Unlike a download, a successful apply switches the pill to its done
                        // state before the 1000 ms hide.
                        statusPillController.showDone(paletteColor)
                        statusPillController.hideAfterDelay(1000L)
                    }

                    else -> {
                        statusPillController.hideNow()
                        Toast.makeText(
                            this@CustomViewerActivity,
                            dev.ralvirex.frames.R.string.unexpected_error_occurred,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                isApplyingWallpaper = false
                // The finished apply is released through cancelCustomApplyWork, which prunes
                // WorkManager's finished records and clears currentApplyWorkId.
                cancelCustomApplyWork()
            }
        }

        workInfoLiveData.observe(this, observer)
    }

    /**
     * Does nothing without a tracked ID. WorkManager exceptions are swallowed so the ID is still
     * cleared. isApplyingWallpaper is left untouched.
     */
    private fun cancelCustomApplyWork() {
        val requestId = currentApplyWorkId ?: return
        try {
            customWorkManager.cancelWorkById(requestId)
            customWorkManager.pruneWork()
        } catch (_: Exception) {
            // Ignore cleanup issues.
        }
        currentApplyWorkId = null
    }

    /**
     * Unlike the apply version, this also resets isSavingWallpaper and drops any parked wallpaper,
     * but only when a download ID was tracked.
     */
    private fun cancelCustomDownloadWork() {
        val requestId = currentDownloadWorkId ?: return
        try {
            customWorkManager.cancelWorkById(requestId)
            customWorkManager.pruneWork()
        } catch (_: Exception) {
            // Ignore cleanup issues.
        }
        isSavingWallpaper = false
        currentDownloadWorkId = null
        pendingDownloadWallpaper = null
    }

    /**
     * Prunes and resets the download state even when no ID is tracked, and never cancels anything.
     */
    private fun clearCustomDownloadWork() {
        try {
            customWorkManager.pruneWork()
        } catch (_: Exception) {
            // Ignore cleanup issues.
        }
        isSavingWallpaper = false
        currentDownloadWorkId = null
        pendingDownloadWallpaper = null
    }

    private fun showUnexpectedErrorToast() {
        Toast.makeText(
            this,
            dev.ralvirex.frames.R.string.unexpected_error_occurred,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * Returns an empty list if the view, its drawable or the bitmap conversion is missing.
     * Otherwise up to six distinct RGB values, most populous first. Example: swatches with
     * populations 500, 1200 and 300 come out in the order 1200, 500, 300.
     */
    private fun currentPaletteColors(): List<Int> {
        val wallpaperView = findViewById<ImageView?>(dev.ralvirex.frames.R.id.wallpaper) ?: return emptyList()
        val drawable = wallpaperView.drawable ?: return emptyList()
        val source = runCatching { drawable.toBitmap() }.getOrNull() ?: return emptyList()
        return Palette.Builder(source)
            .maximumColorCount(8)
            .generate()
            .swatches
            .sortedByDescending { it.population }
            .map { it.rgb }
            .distinct()
            .take(6)
    }

    /**
     * Uses the most populous palette colour. With none, it looks up colorPrimaryContainer, passing
     * the colorSurface lookup, itself given a fixed colour, as the second argument.
     */
    private fun currentPromptColor(): Int = currentPaletteColors().firstOrNull()
        ?: resolveColor(
            com.google.android.material.R.attr.colorPrimaryContainer,
            resolveColor(
                com.google.android.material.R.attr.colorSurface,
                Color.parseColor("#4C7680")
            )
        )

    /**
     * The spacing is added to the current top margin and also set as translationY. Labels whose
     * layout params carry no margins are left alone.
     */
    private fun applyBottomActionLabelSpacing(
        label: TextView,
        labelSpacingPx: Int,
    ) {
        val lp = label.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin += labelSpacingPx
        label.layoutParams = lp
        label.translationY = labelSpacingPx.toFloat()
    }

    private fun applyViewerBottomActionTextSpacing() {
        val navigationBar = bottomNavigation ?: return
        val menuView = navigationBar.getChildAt(0) as? ViewGroup ?: return
        // Six dp rounded to pixels: at density 2.75 that is 16.5, which rounds to 17 px.
        val labelSpacingPx = (resources.displayMetrics.density * 6f).roundToInt()

        // Each item may have a large and a small label view, so both are offset when present.
        // Non-ViewGroup children are skipped.
        for (index in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(index) as? ViewGroup ?: continue
            itemView.findViewById<TextView?>(com.google.android.material.R.id.navigation_bar_item_large_label_view)
                ?.let { applyBottomActionLabelSpacing(it, labelSpacingPx) }
            itemView.findViewById<TextView?>(com.google.android.material.R.id.navigation_bar_item_small_label_view)
                ?.let { applyBottomActionLabelSpacing(it, labelSpacingPx) }
        }
    }

}

/*
 * Draws a frosted-glass style panel behind its children: the pixels lying behind the view's
 * bounds, plus a margin, are captured from a backdrop view (or the root view) into a downscaled
 * bitmap, box-blurred, cropped back to the bounds and painted inside a rounded-rectangle clip
 * path. A translucent fill and a stroke go on top, and the children are drawn last, clipped to the
 * same path; the capture and blur happen only on API 31 and later. While attached, scroll and
 * global-layout listeners request redraws, and those requests are throttled by a minimum interval.
 * A caller-supplied static snapshot can replace live capture. The capture bitmap, canvas and pixel
 * buffers are reused between frames and released on detach.
 */
package dev.ralvirex.kuper.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.google.android.material.color.MaterialColors

import kotlin.math.roundToInt

class FloatingBottomNavigationHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Built from rect and the top and bottom radii; it is shared by the outline, the background
     * clip and the child clip.
     */
    private val clipPath = Path()
    /**
     * The view bounds, set in onSizeChanged; it stays empty until the first size change, so the
     * clip path is empty before then.
     */
    private val rect = RectF()
    private val bitmapSrcRect = Rect()
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    /**
     * Drives both the capture margin (calculateBackdropInsetPx) and the blur radius (divided by 8
     * at draw time).
     */
    private val blurRadius by lazy { resources.getDimension(R.dimen.bottom_navigation_blur_radius) }

    private val cornerRadius by lazy { resources.getDimension(R.dimen.bottom_navigation_corner_radius) }
    private val strokeWidth by lazy { resources.getDimension(R.dimen.bottom_navigation_stroke_width) }

    /**
     * When null, capture falls back to rootView.
     */
    private var backdropSourceView: View? = null
    /**
     * Reused for every capture and rebound to the current bitmap with setBitmap; cleared when the
     * size or sample scale changes.
     */
    private var captureCanvas: Canvas? = null
    private var captureBitmap: Bitmap? = null
    /**
     * Two separate buffers sized width*height, so the horizontal pass never reads pixels it has
     * already overwritten.
     */
    private var blurSourcePixels: IntArray? = null
    private var blurWorkingPixels: IntArray? = null
    /**
     * Owned by this view once set: recycled when replaced and on detach, and never reblurred at
     * draw time.
     */
    private var staticBackdropBitmap: Bitmap? = null
    private var staticBackdropInsetPx: Int = 0
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * True while scheduledRefresh is posted; non-forced requests are ignored until it runs.
     */
    private var refreshScheduled: Boolean = false
    /**
     * Uptime in ms of the last refresh that actually invalidated, used for throttling.
     */
    private var lastBackdropRefreshAt: Long = 0L
    private val scheduledRefresh = Runnable { forceBackdropRefresh(this) }

    /**
     * Set only around source.draw so this view draws nothing into its own capture when it lies
     * inside the source.
     */
    private var isCapturingBackdrop: Boolean = false
    /**
     * The margin used by the most recent live capture, so drawing crops exactly what was captured.
     */
    private var captureBackdropInsetPx: Int = 0

    /**
     * Fraction of full resolution used for capture, clamped to 0.04..1. For example a 400x80 view
     * with a 20 px margin covers 440x120 source pixels, giving a 62x17 bitmap at 0.14. Changing it
     * drops the capture bitmap so the next capture allocates one at the new size.
     */
    var captureSampleScale: Float = 0.14f
        set(value) {
            field = value.coerceIn(0.04f, 1f)
            captureCanvas = null
            captureBitmap?.recycle()
            captureBitmap = null
            requestBackdropRefresh(force = true)
        }

    /**
     * Floored at 16 ms.
     */
    var minRefreshIntervalMs: Long = 32L
        set(value) {
            field = value.coerceAtLeast(16L)
        }

    /**
     * Both flags are read by the companion listener handlers on each event.
     */
    var refreshOnScrollEnabled: Boolean = true
    var refreshOnGlobalLayoutEnabled: Boolean = true

    /**
     * Scales the capture margin (floored at 1) and the live blur radius (floored at 0.1); a
     * snapshot that is already set keeps the blur it got when it was set.
     */
    var blurStrengthMultiplier: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Clamped to 0..1 at draw time and applied as the overlay alpha.
     */
    var overlayAlphaFraction: Float = 0.5f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * When null, the theme's colorSurface is used, or black if the attribute is missing.
     */
    var overlayColorOverride: Int? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * When null, the theme's colorOnSurface is used, or white if the attribute is missing.
     */
    var strokeColorOverride: Int? = null
        set(value) {
            field = value
            invalidate()
        }

    var strokeAlphaFraction: Float = 0.1f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Scales the base corner radius for both the top and bottom corners; changing it rebuilds the
     * outline as well.
     */
    var cornerRadiusMultiplier: Float = 1f
        set(value) {
            field = value
            invalidateOutline()
            invalidate()
        }

    /**
     * Floored at 0 when used, so negative values give square top corners.
     */
    var topCornerRadiusMultiplier: Float = 1f
        set(value) {
            field = value
            invalidateOutline()
            invalidate()
        }

    var bottomCornerRadiusMultiplier: Float = 1f
        set(value) {
            field = value
            invalidateOutline()
            invalidate()
        }

    /**
     * setWillNotDraw(false) keeps the view in the draw pass so dispatchDraw runs even without a
     * background.
     */
    init {
        setWillNotDraw(false)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (view.width > 0 && view.height > 0) {
                    // The outline reuses clipPath, so it relies on rect having been set by
                    // onSizeChanged.
                    rebuildClipPath()
                    when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                            outline.setPath(clipPath)
                        }
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                            outline.setConvexPath(clipPath)
                        }
                        else -> {
                            // Before API 29 the outline uses one uniform radius and ignores the
                            // top and bottom multipliers.
                            outline.setRoundRect(0, 0, view.width, view.height, effectiveCornerRadius)
                        }
                    }
                }
            }
        }
        clipChildren = false
        clipToPadding = false
        // Children can draw past their own bounds, but the whole host is still clipped to its
        // outline.
        clipToOutline = true
    }

    /**
     * Blurs in place by running a horizontal pass from src to temp and a vertical pass from temp
     * back to src, then writing src back, so the bitmap must be mutable. It does nothing for a
     * radius of 0 or less, or when either side is one pixel.
     */
    private fun blurBitmap(bitmap: Bitmap, radius: Int) {
        if (radius <= 0 || bitmap.width <= 1 || bitmap.height <= 1) return
        val w = bitmap.width
        val h = bitmap.height
        val total = w * h
        val src = ensurePixelBuffer(total = total, isSource = true)
        val temp = ensurePixelBuffer(total = total, isSource = false)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        boxBlurHorizontal(src, temp, w, h, radius)
        boxBlurVertical(temp, src, w, h, radius)
        bitmap.setPixels(src, 0, w, 0, 0, w, h)
    }

    // Sliding-window box blur along each row; edge pixels are clamped.
    private fun boxBlurHorizontal(
        input: IntArray,
        output: IntArray,
        width: Int,
        height: Int,
        radius: Int
    ) {
        // The window holds 2r+1 samples and each channel sum stays below 255 times the kernel
        // size.
        val kernel = radius * 2 + 1
        for (y in 0 until height) {
            val row = y * width
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            // Seeds the window for x=0, with out-of-range indices clamped to the edge. For radius
            // 2 the window reads indices 0,0,0,1,2.
            for (x in -radius..radius) {
                val px = input[row + x.coerceIn(0, width - 1)]
                a += Color.alpha(px)
                r += Color.red(px)
                g += Color.green(px)
                b += Color.blue(px)
            }
            for (x in 0 until width) {
                output[row + x] = Color.argb(
                    a / kernel,
                    r / kernel,
                    g / kernel,
                    b / kernel
                )
                // After writing x, the window slides one step by removing sample x-radius and
                // adding sample x+radius+1, both clamped.
                val leaving = input[row + (x - radius).coerceIn(0, width - 1)]
                val entering = input[row + (x + radius + 1).coerceIn(0, width - 1)]
                a += Color.alpha(entering) - Color.alpha(leaving)
                r += Color.red(entering) - Color.red(leaving)
                g += Color.green(entering) - Color.green(leaving)
                b += Color.blue(entering) - Color.blue(leaving)
            }
        }
    }

    // Sliding-window box blur along each column; edge pixels are clamped.
    private fun boxBlurVertical(
        input: IntArray,
        output: IntArray,
        width: Int,
        height: Int,
        radius: Int
    ) {
        // Same scheme as the horizontal pass, using a stride of width to move between rows.
        val kernel = radius * 2 + 1
        for (x in 0 until width) {
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (y in -radius..radius) {
                val px = input[y.coerceIn(0, height - 1) * width + x]
                a += Color.alpha(px)
                r += Color.red(px)
                g += Color.green(px)
                b += Color.blue(px)
            }
            for (y in 0 until height) {
                output[y * width + x] = Color.argb(
                    a / kernel,
                    r / kernel,
                    g / kernel,
                    b / kernel
                )
                val leaving = input[(y - radius).coerceIn(0, height - 1) * width + x]
                val entering = input[(y + radius + 1).coerceIn(0, height - 1) * width + x]
                a += Color.alpha(entering) - Color.alpha(leaving)
                r += Color.red(entering) - Color.red(leaving)
                g += Color.green(entering) - Color.green(leaving)
                b += Color.blue(entering) - Color.blue(leaving)
            }
        }
    }

    /**
     * Uses the blur radius scaled by the multiplier floored at 1 and rounded. With a 24 px radius
     * and a multiplier of 0.5 the margin is 24 px; with a multiplier of 2 it is 48 px.
     */
    private fun calculateBackdropInsetPx(): Int {
        val effectiveRadius = blurRadius * blurStrengthMultiplier.coerceAtLeast(1f)
        return effectiveRadius.roundToInt()
    }

    // Draws the backdrop source, downscaled and extended by the inset on every side, into the capture bitmap.
    private fun captureBackdropBitmap(): Bitmap? {
        // Returns null when there is no source or no size, or when the bitmap cannot be allocated;
        // in each case the backdrop is skipped for that frame.
        val source = backdropSourceView ?: rootView ?: return null
        if (width <= 0 || height <= 0) return null
        val insetPx = calculateBackdropInsetPx()
        val sourceWidth = width + insetPx * 2
        val sourceHeight = height + insetPx * 2
        val bmpWidth = (sourceWidth * captureSampleScale).roundToInt().coerceAtLeast(1)
        val bmpHeight = (sourceHeight * captureSampleScale).roundToInt().coerceAtLeast(1)
        val bitmap = ensureBitmap(bmpWidth, bmpHeight) ?: return null
        // Pre-filled with the theme background colour so transparent parts of the source do not
        // show up as clear pixels.
        bitmap.eraseColor(resolveBackdropBaseColor())
        val canvas = captureCanvas ?: Canvas(bitmap).also { captureCanvas = it }
        canvas.setBitmap(bitmap)
        canvas.save()
        val selfLoc = IntArray(2)
        val sourceLoc = IntArray(2)
        getLocationOnScreen(selfLoc)
        source.getLocationOnScreen(sourceLoc)
        // The scale maps source pixels onto the smaller bitmap, and the translation puts this
        // view's top-left corner, minus the margin, at the bitmap origin.
        canvas.scale(bmpWidth / sourceWidth.toFloat(), bmpHeight / sourceHeight.toFloat())
        canvas.translate((sourceLoc[0] - selfLoc[0] + insetPx).toFloat(), (sourceLoc[1] - selfLoc[1] + insetPx).toFloat())
        // The clip, in source coordinates, keeps only the region behind this view and its margin.
        val clipLeft = (selfLoc[0] - sourceLoc[0] - insetPx).toFloat()
        val clipTop = (selfLoc[1] - sourceLoc[1] - insetPx).toFloat()
        canvas.clipRect(clipLeft, clipTop, clipLeft + sourceWidth, clipTop + sourceHeight)
        isCapturingBackdrop = true
        source.draw(canvas)
        isCapturingBackdrop = false
        canvas.restore()
        captureBackdropInsetPx = insetPx
        return bitmap
    }

    /**
     * With no margin the whole bitmap is stretched over rect; otherwise the captured margin is
     * cropped away first.
     */
    private fun drawBackdropBitmap(canvas: Canvas, bitmap: Bitmap, insetPx: Int) {
        if (insetPx <= 0 || width <= 0 || height <= 0) {
            canvas.drawBitmap(bitmap, null, rect, bitmapPaint)
            return
        }
        val sourceWidth = width + (insetPx * 2)
        val sourceHeight = height + (insetPx * 2)
        // Crop away the inset that was captured around the view bounds.
        val insetX = (insetPx.toFloat() / sourceWidth.toFloat() * bitmap.width).roundToInt()
        val insetY = (insetPx.toFloat() / sourceHeight.toFloat() * bitmap.height).roundToInt()
        // The clamps keep the source rect at least one pixel wide and tall even when the margin
        // rounds past the middle.
        val left = insetX.coerceAtMost(bitmap.width - 1)
        val top = insetY.coerceAtMost(bitmap.height - 1)
        val right = (bitmap.width - insetX).coerceAtLeast(insetX + 1)
        val bottom = (bitmap.height - insetY).coerceAtLeast(insetY + 1)
        bitmapSrcRect.set(left, top, right, bottom)
        canvas.drawBitmap(bitmap, bitmapSrcRect, rect, bitmapPaint)
    }

    /**
     * Paint order is blurred backdrop, then tinted fill, then stroke, all under the same clip.
     * Because the stroke is centred on the path edge, only its inner half shows.
     */
    private fun drawBackgroundLayer(canvas: Canvas) {
        rebuildClipPath()
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            drawBlurredBackdrop(canvas)
        }

        val fillColor = overlayColorOverride
            ?: MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, Color.BLACK)
        overlayPaint.color =
            colorWithAlpha(fillColor, (overlayAlphaFraction.coerceIn(0f, 1f) * 255).roundToInt())
        canvas.drawPath(clipPath, overlayPaint)

        val strokeColor = strokeColorOverride
            ?: MaterialColors.getColor(context, com.google.android.material.R.attr.colorOnSurface, Color.WHITE)
        strokePaint.color =
            colorWithAlpha(strokeColor, (strokeAlphaFraction.coerceIn(0f, 1f) * 255).roundToInt())
        strokePaint.strokeWidth = strokeWidth
        canvas.drawPath(clipPath, strokePaint)

        canvas.restoreToCount(saveCount)
    }

    /**
     * A live capture is reblurred every frame, which costs w*h work per pass on the downscaled
     * bitmap.
     */
    private fun drawBlurredBackdrop(canvas: Canvas) {
        val bitmap = staticBackdropBitmap ?: captureBackdropBitmap() ?: return
        // A static snapshot was already blurred when it was set.
        if (bitmap !== staticBackdropBitmap) {
            val effective = blurRadius * blurStrengthMultiplier.coerceAtLeast(0.1f)
            // Uses a divisor of 8 with a floor of 2. A 24 px blur radius gives 3, applied in
            // bitmap pixels, so on screen it is enlarged by 1/captureSampleScale.
            val radius = ((effective / 8f).roundToInt()).coerceAtLeast(2)
            blurBitmap(bitmap, radius)
        }
        val insetPx = if (bitmap === staticBackdropBitmap) {
            staticBackdropInsetPx
        } else {
            captureBackdropInsetPx
        }
        drawBackdropBitmap(canvas, bitmap, insetPx)
    }

    /**
     * Reuses the capture bitmap while the size matches; otherwise it recycles the old one and
     * allocates a new one. Allocation failure is caught and yields null.
     */
    private fun ensureBitmap(width: Int, height: Int): Bitmap? {
        val existing = captureBitmap
        if (existing != null && existing.width == width && existing.height == height) {
            return existing
        }
        existing?.recycle()
        val created = runCatching {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }.getOrNull()
        captureBitmap = created
        return created
    }

    /**
     * Reallocates only when the pixel count changes.
     */
    private fun ensurePixelBuffer(total: Int, isSource: Boolean): IntArray {
        val current = if (isSource) blurSourcePixels else blurWorkingPixels
        if (current != null && current.size == total) return current
        val created = IntArray(total)
        if (isSource) {
            blurSourcePixels = created
        } else {
            blurWorkingPixels = created
        }
        return created
    }

    /**
     * Keeps the RGB bits of color and puts the clamped alpha in the top byte.
     */
    private fun colorWithAlpha(color: Int, alpha: Int): Int {
        val normalized = alpha.coerceIn(0, 255)
        return (color and 0x00FFFFFF) or (normalized shl 24)
    }

    private val effectiveCornerRadius: Float
        get() = cornerRadius * cornerRadiusMultiplier

    private val topCornerRadius: Float
        get() = effectiveCornerRadius * topCornerRadiusMultiplier.coerceAtLeast(0f)

    private val bottomCornerRadius: Float
        get() = effectiveCornerRadius * bottomCornerRadiusMultiplier.coerceAtLeast(0f)

    /**
     * The radii array holds x,y pairs for the corners top-left, top-right, bottom-right and
     * bottom-left, so the first four values are the top radius and the last four the bottom
     * radius.
     */
    private fun rebuildClipPath() {
        clipPath.reset()
        clipPath.addRoundRect(
            rect, floatArrayOf(
                topCornerRadius,
                topCornerRadius,
                topCornerRadius,
                topCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius,
                bottomCornerRadius
            ), Path.Direction.CW
        )
        clipPath.close()
    }

    // Throttles live backdrop redraws to at most one per minRefreshIntervalMs unless forced.
    private fun requestBackdropRefresh(force: Boolean = false) {
        // Below API 31, or while detached, nothing happens, including for forced calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !isAttachedToWindow) return
        val hasStaticSnapshot = staticBackdropBitmap != null
        // With a snapshot there is nothing to capture, so a non-forced request just redraws
        // without throttling.
        if (hasStaticSnapshot && !force) {
            invalidate()
            return
        }
        val now = SystemClock.uptimeMillis()
        if (!force && refreshScheduled) return
        if (!force) {
            val elapsed = now - lastBackdropRefreshAt
            // With a 32 ms interval and a refresh 10 ms ago, one delayed refresh is posted 22 ms
            // out.
            if (elapsed < minRefreshIntervalMs) {
                if (!refreshScheduled) {
                    refreshScheduled = true
                    postDelayed(
                        scheduledRefresh,
                        minRefreshIntervalMs - elapsed
                    )
                }
                return
            }
        }
        // Forced requests drop a pending delayed refresh, clear its flag and restart the interval.
        removeCallbacks(scheduledRefresh)
        refreshScheduled = false
        lastBackdropRefreshAt = now
        // The redraw on the next animation frame is what runs the capture in dispatchDraw.
        postInvalidateOnAnimation()
    }

    private fun resolveBackdropBaseColor(): Int {
        return MaterialColors.getColor(
            context,
            android.R.attr.colorBackground,
            Color.BLACK
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Skip drawing while this view is being rendered into its own backdrop capture.
        if (isCapturingBackdrop) return
        // This also rebuilds clipPath, which the child clip just below depends on.
        drawBackgroundLayer(canvas)
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Listeners are kept in fields so the same instances can be removed on detach; they go through
     * companion functions that take the host explicitly.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val scrollListener = ViewTreeObserver.OnScrollChangedListener { onBackdropScrollChanged(this) }
            val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onBackdropGlobalLayoutChanged(this) }
            scrollChangedListener = scrollListener
            globalLayoutListener = layoutListener
            viewTreeObserver.addOnScrollChangedListener(scrollListener)
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            requestBackdropRefresh()
        }
    }

    /**
     * A scheduledRefresh that is still posted is not removed, but if it runs it does nothing
     * because the view is detached. The static snapshot is recycled here too, so it does not
     * survive a detach and reattach.
     */
    override fun onDetachedFromWindow() {
        scrollChangedListener?.let { listener ->
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnScrollChangedListener(listener)
            }
        }
        globalLayoutListener?.let { listener ->
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
        scrollChangedListener = null
        globalLayoutListener = null
        refreshScheduled = false
        captureCanvas = null
        captureBitmap?.recycle()
        captureBitmap = null
        blurSourcePixels = null
        blurWorkingPixels = null
        staticBackdropBitmap?.recycle()
        staticBackdropBitmap = null
        super.onDetachedFromWindow()
    }

    /**
     * rect and the path are refreshed on every call, but the capture bitmap is dropped only when
     * the size really changes.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        rebuildClipPath()
        if (width == oldWidth && height == oldHeight) return
        captureCanvas = null
        captureBitmap?.recycle()
        captureBitmap = null
        requestBackdropRefresh()
    }

    /**
     * Takes ownership: a different previous snapshot is recycled, passing the current one again
     * keeps it without reblurring, and null goes back to live capture. The inset is floored at 0
     * and tells drawBackdropBitmap how much margin the snapshot contains.
     */
    fun setBackdropSnapshot(bitmap: Bitmap?, insetPx: Int = 0) {
        val previous = staticBackdropBitmap
        if (previous != null && previous !== bitmap) {
            previous.recycle()
        }
        staticBackdropInsetPx = insetPx.coerceAtLeast(0)
        if (bitmap != null && bitmap !== previous) {
            val effective = blurRadius * blurStrengthMultiplier.coerceAtLeast(0.1f)
            val radius = ((effective / 8f).roundToInt()).coerceAtLeast(2)
            // A newly passed bitmap is blurred in place with setPixels, so it must be mutable; the
            // kept one is already blurred.
            blurBitmap(bitmap, radius)
        }
        staticBackdropBitmap = bitmap
        requestBackdropRefresh(force = true)
    }

    /**
     * Passing null makes capture use the root view.
     */
    fun setBackdropSource(view: View?) {
        backdropSourceView = view
        requestBackdropRefresh()
    }

    companion object {
        private fun onBackdropScrollChanged(host: FloatingBottomNavigationHost) {
            if (host.refreshOnScrollEnabled) {
                host.requestBackdropRefresh()
            }
        }

        private fun onBackdropGlobalLayoutChanged(host: FloatingBottomNavigationHost) {
            if (host.refreshOnGlobalLayoutEnabled) {
                host.requestBackdropRefresh()
            }
        }

        /**
         * Clears the pending flag before forcing, so the forced path always invalidates and
         * restarts the interval.
         */
        private fun forceBackdropRefresh(host: FloatingBottomNavigationHost) {
            host.refreshScheduled = false
            host.requestBackdropRefresh(force = true)
        }
    }
}

/*
 * Calls helpers of the app and of its libraries directly, one class at a time, and sets their
 * fields by hand wherever a test needs a given state. The helpers are a float list, a locale list
 * parser, timed stream reads, tag iterators, an accessibility value setter, selector-based static
 * calls, favourites queries, click dispatch, channel segments, network constraints, constraint-set
 * reading, a delayed popup task and a view animator wrapper. Tests that need a context, views or
 * windows share one Activity, which is started on first use. Each expected value follows from one
 * rule of the helper under test, so changing that rule fails the test that pins it.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.res.XmlResourceParser
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.NetworkType
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.viewholders.WallpaperViewHolder
import dev.ralvirex.frames.ui.widgets.CleanSearchView
import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox
import dev.ralvirex.kuper.app.AssetPreferences
import dev.ralvirex.kuper.app.ComponentsGalleryAdapter
import dev.ralvirex.kuper.app.R
import dev.ralvirex.kuper.data.models.Component
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.time.Duration
import java.util.ConcurrentModificationException
import java.util.Locale
import androidx.constraintlayout.widget.R as CR
import com.google.android.material.R as MR

@RunWith(RobolectricTestRunner::class)
class UnnamedCallsTest {
    /**
     * Lazy, so tests that never touch the activity never start one.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    fun floatListGrowsComparesAndPrints() {
        val list = FloatList(0)
        assertSame(EmptyArrays.EMPTY, list.values)
        // Capacity 0 starts on the shared empty array, and over five adds the backing array grows
        // to 1, 2, 3, 4 and then 6 slots.
        assertEquals(listOf(1, 2, 3, 4, 6), (1..5).map { list.add(it.toFloat()); list.values.size })
        assertEquals(5f, list.get(4))
        // Indexes are checked against the size and not the capacity, so index 5 fails even though
        // the array has 6 slots.
        assertThrows(IndexOutOfBoundsException::class.java) { list.get(5) }
        assertThrows(IndexOutOfBoundsException::class.java) { list.get(-1) }
        val same = FloatList(10).apply { (1..5).forEach { add(it.toFloat()) } }
        // Equality and hash depend only on the stored values: capacities 0 and 10 holding the same
        // five values are equal, while the same values in reverse order are not.
        assertEquals(list, same)
        assertEquals(list.hashCode(), same.hashCode())
        assertNotEquals(list, FloatList(5).apply { (5 downTo 1).forEach { add(it.toFloat()) } })
        val zero = FloatList(1).apply { add(0f) }
        val minusZero = FloatList(1).apply { add(-0f) }
        // 0f and -0f compare equal while NaN isn't equal to itself, which is how primitive ==
        // treats floats.
        assertEquals(zero, minusZero)
        val nan = FloatList(1).apply { add(Float.NaN) }
        assertFalse(nan.equals(nan))
        assertEquals("[1.0, 2.0, 3.0, 4.0, 5.0]", list.toString())
        // With 6 as the second argument, formatArray prints all five values without brackets.
        assertEquals("1.0, 2.0, 3.0, 4.0, 5.0", FloatList.formatArray(list, 6))
        assertEquals("[]", FloatList(3).toString())
    }

    @Test
    fun appLocaleListParsesCommaSeparatedTags() {
        // Both null and empty text give the shared EMPTY instance.
        assertSame(AppLocaleList.EMPTY, AppLocaleList.parse(null))
        assertSame(AppLocaleList.EMPTY, AppLocaleList.parse(""))
        val list = AppLocaleList.parse("en-US,fr")
        // Index 1 of "en-US,fr" is French, and toString lists the locales with underscores.
        assertEquals(Locale.FRENCH, list.getLocale(1))
        assertEquals("[en_US,fr]", list.toString())
        assertEquals(AppLocaleList.parse("en-US,fr"), list)
        assertEquals(AppLocaleList.parse("en-US,fr").hashCode(), list.hashCode())
        // Order counts for equality.
        assertNotEquals(AppLocaleList.parse("fr,en-US"), list)
        // A trailing comma adds an empty tag, which is read as Locale.ROOT at index 2.
        assertEquals(Locale.ROOT, AppLocaleList.parse("en,fr,").getLocale(2))
        // A repeated tag is kept only once, so "en,en" equals "en".
        assertEquals(AppLocaleList.parse("en"), AppLocaleList.parse("en,en"))
    }

    @Test
    fun timeoutSourceFillsTheTailSegmentAndDropsAnEmptyOneAtTheEnd() {
        // Exactly one segment's worth of bytes, each holding its own index as a byte.
        val bytes = ByteArray(Segment.SIZE) { it.toByte() }
        val sink = DataBuffer()
        val source = TimeoutSource(ByteArrayInputStream(bytes), Timeout())
        // Worked: reads of 8000 and then 192 bytes fill the segment, since 8000 + 192 = 8192 =
        // Segment.SIZE and the stream holds no more; the third read hits the end and returns -1.
        assertEquals(listOf(8000L, 192L, -1L), listOf(8000L, 1000L, 1000L).map { source.read(sink, it) })
        assertEquals(8192L, sink.size)
        // A single segment is linked to itself, so the read that hit the end left no extra segment
        // behind.
        assertSame(sink.head, sink.head.next)
        assertArrayEquals(bytes, sink.head.data)
        // Nothing read from an empty stream leaves the buffer without segments.
        val empty = DataBuffer()
        assertEquals(-1L, TimeoutSource(ByteArrayInputStream(ByteArray(0)), Timeout()).read(empty, 10))
        assertNull(empty.head)
    }

    @Test
    fun timeoutSourceChecksCountTimeoutAndStreamErrors() {
        val passed = Timeout().apply { hasDeadline = true; deadlineNanoTime = System.nanoTime() }
        val broken = object : InputStream() {
            override fun read(): Int = throw AssertionError("getsockname failed", IllegalStateException())
        }
        val source = TimeoutSource(broken, passed)
        // A count of zero returns 0 before the deadline or the stream is looked at, even though
        // both would fail.
        assertEquals(0L, source.read(DataBuffer(), 0))
        assertEquals("byteCount < 0: -1", assertThrows(IllegalArgumentException::class.java) { source.read(DataBuffer(), -1) }.message)
        // The deadline was set to the current time, so it has passed by the time of the read, and
        // it is checked before the broken stream is read.
        assertEquals("deadline reached", assertThrows(InterruptedIOException::class.java) { source.read(DataBuffer(), 1) }.message)
        // With no deadline the stream is read, and its AssertionError carrying the getsockname
        // message comes out as an IOException.
        assertThrows(IOException::class.java) { TimeoutSource(broken, Timeout()).read(DataBuffer(), 1) }
        val other = object : InputStream() {
            override fun read(): Int = throw AssertionError("other")
        }
        // Any other AssertionError is rethrown as it is.
        assertThrows(AssertionError::class.java) { TimeoutSource(other, Timeout()).read(DataBuffer(), 1) }
    }

    @Test
    fun asyncTimeoutFailsReadsThatEndPastTheDeadline() {
        val timeout = AsyncTimeout()
        var late = false
        var failure: IOException? = null
        val stream = object : InputStream() {
            // Throwing here fails the test if the source reads byte by byte instead of through the
            // array overload.
            override fun read(): Int = throw UnsupportedOperationException()

            override fun read(b: ByteArray, off: Int, len: Int): Int {
                // A late read returns after the deadline has passed.
                if (late) timeout.apply { hasDeadline = true; deadlineNanoTime = System.nanoTime() }
                failure?.let { throw it }
                return len
            }
        }
        // The outer source runs the inner read under the async timeout and reports that timeout as
        // its own.
        val source = TimeoutSource(timeout, TimeoutSource(stream, Timeout()))
        assertSame(timeout, source.timeout())
        assertEquals(10L, source.read(DataBuffer(), 10))
        failure = IOException("reset")
        // A failure that happens before the deadline passes through unchanged.
        assertSame(failure, assertThrows(IOException::class.java) { source.read(DataBuffer(), 10) })
        late = true
        // Past the deadline, the failure becomes an InterruptedIOException with the original as
        // its cause.
        assertSame(failure, assertThrows(InterruptedIOException::class.java) { source.read(DataBuffer(), 10) }.cause)
        failure = null
        // A read that succeeds but ends late still fails, this time with no cause.
        assertNull(assertThrows(InterruptedIOException::class.java) { source.read(DataBuffer(), 10) }.cause)
    }

    @Test
    fun tagIteratorSkipsRemovesAndReadsShorts() {
        val array = DynamicArray().apply { marks = intArrayOf(1, -1, -1, 4, -1); size = 5 }
        val iterator = ViewTagIterator().apply { owner = array; cursor = 1 }
        // skipRemoved moves the cursor past -1 entries: from 1 it goes over indexes 1 and 2 to 3,
        // and from 4 it goes past the last entry to 5, the size.
        iterator.skipRemoved()
        assertEquals(3, iterator.cursor)
        iterator.cursor = 4
        iterator.skipRemoved()
        assertEquals(5, iterator.cursor)
        iterator.offset = 3
        // remove deletes the entry at offset 3, which is the 4, so the trailing -1 moves up and
        // the size drops to 4.
        iterator.remove()
        assertEquals(listOf(1, -1, -1, -1), array.marks.take(array.size))
        // After a remove, a second remove without next() in between is refused.
        assertEquals("Call next() before removing element from the iterator.",
            assertThrows(IllegalStateException::class.java) { iterator.remove() }.message)
        iterator.offset = 0
        array.removeAt(0)
        // removeAt on the array itself changes it behind the iterator's back, so the iterator's
        // next remove fails.
        assertThrows(ConcurrentModificationException::class.java) { iterator.remove() }
        iterator.apply { owner = ByteBuffer.wrap(byteArrayOf(9, 9, 1, 2, 3, 4)); offset = 2; expectedModCount = 2 }
        // Worked on bytes 9, 9, 1, 2, 3, 4 with offset 2: index 0 reads bytes 1 and 2 as 0x0102
        // and index 1 reads 2 and 3 as 0x0203, a step of one byte, while index 2 gives 0 with
        // expectedModCount set to 2.
        assertEquals(listOf(0x0102, 0x0203, 0), (0..2).map { iterator.readShort(it) })
    }

    @Test
    fun accessibilityValueIsTaggedBehindADelegateOnlyWhenItChanges() {
        val key = R.id.separator_title
        val direct = mutableListOf<Any?>()
        val property = object : AccessibilityTagIterator() {
            override fun isValueChanged(oldValue: Any?, newValue: Any?) = oldValue != newValue
            override fun setTagValue(view: View, obj: Any?) {
                direct += obj
            }
            override fun getTagValue(view: View): Any? = null
        }.apply {
            // Here cursor is the tag key, offset is the API level from which the subclass stores
            // the value, and expectedModCount is the content change type that is reported.
            cursor = key
            owner = String::class.java
            offset = Build.VERSION.SDK_INT + 1
            expectedModCount = AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION
        }
        val changes = mutableListOf<Int>()
        val original = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEventUnchecked(host: View, event: AccessibilityEvent) {
                changes += event.contentChangeTypes
            }
        }
        // Events are sent only while accessibility is enabled, so without this the changes list
        // would stay empty.
        shadowOf(activity.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        val view = View(activity).apply { accessibilityDelegate = original }
        // Below the property's level, the value goes into the view's tag under key, and the view's
        // delegate is wrapped so that the change still reaches the original delegate.
        property.setAccessibilityValue(view, "on")
        assertEquals("on", view.getTag(key))
        val holder = view.accessibilityDelegate as DelegateHolder
        assertSame(original, holder.wrapper.original)
        assertEquals(listOf(AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION), changes)
        // Setting the same value again sends no event and keeps the same holder.
        property.setAccessibilityValue(view, "on")
        assertSame(holder, view.accessibilityDelegate)
        // A new value sends a second event and reuses the existing wrapper.
        property.setAccessibilityValue(view, "off")
        assertSame(holder.wrapper, (view.accessibilityDelegate as DelegateHolder).wrapper)
        assertEquals(2, changes.size)
        val bare = View(activity)
        // A view with no delegate of its own still gets a DelegateHolder.
        property.setAccessibilityValue(bare, "on")
        assertTrue(bare.accessibilityDelegate is DelegateHolder)
        // From the property's API level on, the subclass stores the value itself.
        property.offset = Build.VERSION.SDK_INT
        // Now only setTagValue receives the value, and the tag keeps the earlier "off".
        property.setAccessibilityValue(view, "direct")
        assertEquals(listOf<Any?>("direct"), direct)
        assertEquals("off", view.getTag(key))
    }

    @Test
    fun staticCallsReachTheirHandlers() {
        // Each selector from 15 to 20 closes the dialog passed to it.
        for (selector in 15..20) {
            val dialog = Dialog(activity).apply { show() }
            StaticCallAdapter(selector).invoke(dialog)
            assertFalse(dialog.isShowing)
        }
        val leaf = LeafNode()
        // Selector 8 returns its argument only for a LeafNode, and gives null for a plain Node or
        // for null.
        assertSame(leaf, StaticCallAdapter(8).invoke(leaf))
        assertNull(StaticCallAdapter(8).invoke(Node()))
        assertNull(StaticCallAdapter(8).invoke(null))
        // Selector 9 formats a map entry as the key, a colon and the value, and prints an array
        // value as a list.
        assertEquals("a : [1, 2]", StaticCallAdapter(9).invoke(mapOf("a" to arrayOf(1, 2)).entries.first()))
        assertEquals("b : 3", StaticCallAdapter(9).invoke(mapOf("b" to 3).entries.first()))
        // Selector 25 returns true for null and false for an empty string.
        assertEquals(true, StaticCallAdapter(25).invoke(null))
        assertEquals(false, StaticCallAdapter(25).invoke(""))
        // Selectors past the last fall through to the snackbar set-up, which takes only a Snackbar.
        assertThrows(ClassCastException::class.java) { StaticCallAdapter(-1).invoke("") }
        val search = CleanSearchView(activity)
        // Submitting a query with no listeners set reaches the default callbacks, and both of them
        // return Unit.
        search.setQuery("clock", true)
        assertEquals(Unit, search.onQueryChanged.invoke("clock"))
        assertEquals(Unit, search.onQuerySubmit.invoke("clock"))
    }

    @Test
    fun favoritesQueriesRunOnTheConnection() {
        // An in-memory database holding only the favorites table, with url as its primary key.
        val database = SQLiteDatabase.create(null)
        database.execSQL("CREATE TABLE favorites (url TEXT PRIMARY KEY)")
        // Each call wraps the database and the given urls in a DatabaseConnection and runs one
        // selector on it.
        fun call(selector: Int, vararg urls: String) = StaticCallAdapter(selector).invoke(DatabaseConnection(database, *urls))
        // Worked: 12 adds a and b and returns 2, and adding a again returns 1 and still leaves one
        // row for a. 10 lists both, sorted because row order isn't fixed. 13 with a and c returns
        // 1, as only a was stored, and 11 then clears the rest and returns 1 for b.
        assertEquals(2, call(12, "a", "b"))
        assertEquals(1, call(12, "a"))
        assertEquals(listOf("a", "b"), (call(10) as List<*>).sortedBy { it.toString() })
        assertEquals(1, call(13, "a", "c"))
        assertEquals(listOf("b"), call(10))
        assertEquals(1, call(11))
        assertEquals(emptyList<String>(), call(10))
        database.close()
    }

    @Test
    fun clickDispatcherTogglesAFavouriteAndOpensAWallpaper() {
        val component = Component(Component.Type.WIDGET, "widgets/clock.kwgt", "clock")
        // The adapter's callback writes the favourite into AssetPreferences, so the checks below
        // read what the heart's click did.
        val adapter = ComponentsGalleryAdapter(2) { c, on -> AssetPreferences.INSTANCE.setFavorite(activity, c, on) }
        adapter.components = listOf(component)
        // Created and bound at position 1, which is where this adapter shows the component.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        val heart = holder.itemView.findViewById<FavoriteCheckbox>(R.id.fav_button)
        // Each click flips the favourite: on after the first click and off after the second.
        heart.performClick()
        assertTrue(AssetPreferences.INSTANCE.isFavorite(activity, component))
        heart.performClick()
        assertFalse(AssetPreferences.INSTANCE.isFavorite(activity, component))
        val wallpaper = Wallpaper("Aurora", "")
        val row = WallpaperViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_wallpaper, FrameLayout(activity), false))
        val opened = mutableListOf<Any?>()
        // A click on the row passes both the wallpaper and the holder to the callback.
        row.bind(wallpaper) { w, h -> opened.addAll(listOf(w, h)) }
        row.itemView.performClick()
        assertEquals(listOf(wallpaper, row), opened)
    }

    @Test
    fun segmentFactoryLinksANewSegment() {
        val channel = Any()
        val prev = ChannelSegment(0, null, channel, 2)
        // The new segment takes id 5 and prev as given, takes its channel from prev, has no next
        // and starts with 0 pointers.
        val made = SegmentFactory.INSTANCE.invoke(5L, prev) as ChannelSegment
        assertEquals(listOf<Any?>(5L, prev, channel, null, 0), listOf(made.id, made.prev, made.channel, made.next, made.pointers))
        // Passing the sentinel segment as prev throws.
        assertThrows(NullPointerException::class.java) { SegmentFactory.INSTANCE.invoke(6L, ChannelSegments.sentinel) }
    }

    @Test
    fun meteredControllerRules() {
        val controller = MeteredNetworkController(ConstraintTracker())
        fun state(connected: Boolean, validated: Boolean, metered: Boolean) =
            NetworkState().apply { isConnected = connected; isValidated = validated; isMetered = metered }
        // Worked: a network that is connected, unvalidated and metered is not constrained; one
        // that is validated but unmetered is constrained, and so is a metered network that isn't
        // connected. Only a connected metered network clears the constraint, whether it is
        // validated or not.
        assertEquals(listOf(false, true, true), listOf(state(true, false, true), state(true, true, false), state(false, true, true))
            .map { controller.isConstrained(it) })
        assertEquals(7, controller.stopReason)
        fun work(type: NetworkType) = WorkItem().apply { requirements.networkType = type }
        // Only work that asks for a metered network counts for this controller, and work that asks
        // for CONNECTED doesn't.
        assertTrue(controller.hasConstraint(work(NetworkType.METERED)))
        assertFalse(controller.hasConstraint(work(NetworkType.CONNECTED)))
        // Building the monitor links both callbacks to it, one marked connected and one marked
        // disconnected, and registers no receiver yet.
        val monitor = ConnectivityMonitor(activity, ConnectivityConfig(), NetworkStateReceiver())
        assertEquals(listOf(monitor, true, monitor, false, false), listOf(monitor.connectedCallback.monitor,
            monitor.connectedCallback.connected, monitor.disconnectedCallback.monitor, monitor.disconnectedCallback.connected,
            monitor.isReceiverRegistered))
    }

    @Test
    fun constraintStateReadsItsIdsFromXml() {
        // Moves the parser to the layout's first start tag, where the holder reads its attributes.
        val parser = activity.resources.getLayout(R.layout.item_components_separator)
        while (parser.next() != XmlPullParser.START_TAG) continue
        val holder = ConstraintSetHolder(activity, parser)
        assertEquals(R.id.separator_title, holder.viewId)
        // Without a constraints attribute the id stays -1, and toSnapshot then fails with a
        // ClassCastException.
        assertEquals(-1, holder.constraintsId)
        assertThrows(ClassCastException::class.java) { holder.toSnapshot() }
        // A state whose constraints name a ConstraintLayout layout keeps the constraints read from it.
        val state = Robolectric.buildAttributeSet().addAttribute(CR.attr.constraints, "@layout/material_timepicker_dialog").build()
        // The constraints are read through this themed context, MaterialComponents with the time
        // picker overlay applied on top.
        val themed = ContextThemeWrapper(activity, MR.style.Theme_MaterialComponents)
        themed.theme.applyStyle(MR.style.ThemeOverlay_MaterialComponents_TimePicker, true)
        // The cast holds for the attribute set built above, which the constructor takes as a
        // parser.
        val fromLayout = ConstraintSetHolder(themed, state as XmlResourceParser)
        assertEquals(MR.layout.material_timepicker_dialog, fromLayout.constraintsId)
        // In the set that was read, header_title is tied to the top of its parent.
        assertEquals(ConstraintSet.PARENT_ID, fromLayout.constraintSet.getConstraint(MR.id.header_title).layout.topToTop)
        // A holder made from 0 has no contents in its snapshot.
        assertNull(ConstraintSetHolder(0).toSnapshot().contents)
    }

    @Test
    fun delayedPopupTaskHidesSelectionOrReshowsTheList() {
        // Five items, more than the 3 that maxItems is set to.
        val list = DropDownListView(activity).apply { adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, List(5) { "$it" }) }
        val popup = PopupController().apply { listView = list; maxItems = 3; popupWindow = PopupWindow(activity) }
        // Before the list is attached, the task leaves the popup's input method mode at its
        // default, FROM_FOCUSABLE.
        DelayedPopupTask(popup, 1).run()
        assertEquals(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE, popup.popupWindow.inputMethodMode)
        activity.setContentView(list)
        // Once the list is attached, the same task sets the mode to NOT_NEEDED.
        DelayedPopupTask(popup, 1).run()
        assertEquals(PopupWindow.INPUT_METHOD_NOT_NEEDED, popup.popupWindow.inputMethodMode)
        // Hiding the selection shows the list as in touch mode, and lays it out again.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // Idling applies the touch-mode change and the pending layout, so the list starts out of
        // touch mode with no layout requested.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(list.isInTouchMode || list.isLayoutRequested)
        // Argument 0 takes the other branch, where the list goes into touch mode and asks for
        // layout.
        DelayedPopupTask(popup, 0).run()
        assertTrue(list.isInTouchMode && list.isLayoutRequested)
    }

    @Test
    fun viewAnimatorWrapperAnimatesTheViewAndForwardsItsEvents() {
        val view = View(activity)
        activity.setContentView(view)
        val events = mutableListOf<String>()
        val listener = object : ViewPropertyAnimatorListener {
            override fun onAnimationStart(v: View) { events += "start" + (v === view) }
            override fun onAnimationEnd(v: View) { events += "end" + (v === view) }
            override fun onAnimationCancel(v: View) { events += "cancel" + (v === view) }
        }
        val wrapper = ViewAnimatorWrapper(view)
        val looper = shadowOf(Looper.getMainLooper())
        wrapper.setDuration(100)
        wrapper.setListener(listener)
        // alpha and translationY run together as one animation, giving a single start event and a
        // single end event, each with the wrapped view.
        wrapper.setAlpha(0.5f)
        wrapper.setTranslationY(10f)
        // 200 ms of clock covers the 100 ms duration.
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(listOf(0.5f, 10f), listOf(view.alpha, view.translationY))
        assertEquals(listOf("starttrue", "endtrue"), events)
        // A cancelled animation leaves the view as it was.
        wrapper.setAlpha(1f)
        // This animation is cancelled before any frame runs, so the listener gets neither a start
        // nor a cancel event.
        wrapper.cancelAnimation()
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(0.5f, view.alpha)
        // With the listener cleared, the next animation still runs but adds no events.
        wrapper.setListener(null)
        wrapper.setAlpha(0f)
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(0f, view.alpha)
        assertEquals(listOf("starttrue", "endtrue"), events)
    }
}

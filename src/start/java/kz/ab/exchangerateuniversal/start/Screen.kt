package kz.ab.exchangerateuniversal.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Drives the app as a user does, under Robolectric: reads the window on top, taps a view by its
 * visible text, and lets the main looper run what the app's threads have posted meanwhile.
 */
object Screen {

    /** Runs the main looper for [millis] of app time, and real time for the HTTP threads. */
    fun settle(millis: Long = 1500) {
        // The time runs in steps of 100 ms, so a value under 100 runs nothing. For example, 1500
        // gives 15 steps: 1.5 s of looper time and about 375 ms of real sleep.
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep gives the HTTP threads time to finish and post their results before
            // the next idle.
            Thread.sleep(25)
        }
    }

    /** The root views of the open windows, the one on top last. */
    fun windows(): List<View> {
        // The root views are read by reflection from WindowManagerGlobal's hidden list; a dialog
        // has its own root view there.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).filter { it.isShown }
    }

    /**
     * Throws when no window is shown.
     */
    fun top(): View = windows().last()

    /** The texts the window on top shows, in drawing order. */
    fun texts(root: View = top()): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            // A hidden view is skipped together with all of its children.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Taps the view on top whose text is [text] (the clickable view that holds it, or its list row),
     * then lets the app settle.
     */
    fun tap(text: String) {
        // The first match found depth-first wins.
        val view = find(top(), text)
            ?: throw IllegalArgumentException("Nothing on screen reads \"$text\"; it shows ${texts()}")
        var target: View = view
        while (true) {
            val parent = target.parent
            // Inside an AdapterView the tap goes through performItemClick, so the item click
            // listener fires.
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(target)
                parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
                return settle()
            }
            // The climb goes to the nearest clickable ancestor. At the root it stops and clicks
            // the root.
            if (target.hasOnClickListeners() || target.isClickable || parent !is View) break
            target = parent
        }
        target.performClick()
        settle()
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Draws the window on top into a PNG file. */
    fun screenshot(file: File) {
        val root = top()
        // The size is at least 1×1, because createBitmap throws on a zero size before layout.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

package com.pellenex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.pellenex.ui.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Plays the device's part for start.sh (not run by mvn test): starts HomeActivity under Robolectric,
 * reads one command a line from standard input (a digit, up, down, ok, menu, back, tap,
 * wait SECONDS, shot FILE.png, quit), sends the key or tap, lets the main looper and its clock run,
 * and prints the screen after each command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class Launcher {
    private val keys = mapOf("up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
        "ok" to KeyEvent.KEYCODE_DPAD_CENTER, "menu" to KeyEvent.KEYCODE_MENU, "back" to KeyEvent.KEYCODE_BACK)
    private var lastToast: String? = null

    @Test
    fun run() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // a TV is not in touch mode
        val controller = Robolectric.buildActivity(HomeActivity::class.java).create().start()
        printScreen(controller.get())
        val activity = controller.postCreate(null).resume().visible().windowFocusChanged(true).get()
        val decor = activity.window.decorView
        runClock(0.2)
        printScreen(activity)
        for (line in generateSequence(::readLine).map { it.trim() }) {
            println("> $line")
            val word = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            when {
                word == "quit" -> break
                word.length == 1 && word[0].isDigit() -> key(decor, KeyEvent.KEYCODE_0 + word.toInt())
                word in keys -> key(decor, keys.getValue(word))
                word == "tap" -> for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, decor.width / 2f, decor.height / 2f, 0))
                }
                word == "wait" -> runClock(arg.toDouble())
                word == "shot" -> {
                    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                    decor.draw(Canvas(bitmap))
                    File(arg).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("saved $arg")
                }
                else -> println("unknown command: $line")
            }
            if (activity.isFinishing) break
            runClock(0.2)
            printScreen(activity)
        }
    }

    private fun key(decor: View, code: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            decor.viewRootImpl.dispatchInputEvent(KeyEvent(action, code))
        }
    }

    /** Runs the clock for the given seconds in small steps, giving network threads real time too. */
    private fun runClock(seconds: Double) {
        repeat((seconds * 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private fun printScreen(activity: HomeActivity) {
        val overlays = listOf(R.id.loadingView, R.id.errorView, R.id.channelInfoOverlay, R.id.channelListOverlay)
            .filter { shown(activity.findViewById(it)!!) }.map { name(activity.findViewById(it)!!) }
        println("overlays: ${overlays.joinToString(" ").ifEmpty { "none" }}")
        texts(activity.window.decorView)
        val list = activity.findViewById<RecyclerView>(R.id.rvChannelList)!!
        if (shown(list)) {
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                val cells = listOf(R.id.tvChannelNumber, R.id.tvChannelName, R.id.tvStreamLabel)
                    .map { row.findViewById<TextView>(it)!!.text }
                println("  ${if (row.hasFocus()) ">" else " "} ${cells.joinToString("  ")}")
            }
        }
        val player = activity.findViewById<PlayerView>(R.id.playerView)!!.player
        println("player: ${player?.currentMediaItem?.localConfiguration?.uri ?: "-"}")
        val toast = ShadowToast.getTextOfLatestToast()
        if (toast != lastToast) println("toast: $toast")
        lastToast = toast
        println()
    }

    private fun texts(view: View) {
        if (view.visibility != View.VISIBLE || view is RecyclerView) return
        if (view is TextView) println("${name(view)}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }

    private fun shown(view: View): Boolean =
        view.visibility == View.VISIBLE && (view.parent as? View)?.let(::shown) ?: true

    private fun name(view: View) =
        if (view.id == View.NO_ID) "text" else view.resources.getResourceEntryName(view.id)
}

package kz.ab.exchangerateuniversal.start

import ab.exchangeratekg.SplashActivity
import android.os.Looper
import java.io.File
import kz.ab.exchangerateuniversal.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * The app's start under Robolectric: launches the manifest's launcher activity, lets the splash
 * hand over to MainActivity, then taps each text given on the command line in turn, printing the
 * visible texts of the screen and writing a screenshot after each step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    /**
     * This runs as a test so that Robolectric's runner sets up the Android environment.
     */
    @Test
    fun run() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // After one second of looper time, the splash has started its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Robolectric records started activities without launching them, so MainActivity is built
        // here from the recorded intent.
        val intent = shadowOf(splash.get()).nextStartedActivity
        splash.pause().stop().destroy() // finished by the splash itself, as Android then destroys it
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Three seconds leave time for the feed requests and their posts.
        Screen.settle(3000)
        show("start")
        taps.forEachIndexed { i, text ->
            Screen.tap(text)
            show("${i + 1}: $text")
        }
    }

    private var shots = 0

    private fun show(step: String) {
        // The path is relative to the working directory; the numbers count up across steps.
        val file = File("target/screens/screen-${shots++}.png")
        Screen.screenshot(file)
        println("== $step")
        Screen.texts().forEach { println("  $it") }
        println("  (screenshot: ${file.path})")
    }

    /** The texts to tap, handed over as a system property since Robolectric loads this class anew. */
    private val taps = System.getProperty("start.taps").orEmpty().split('\n').filter { it.isNotEmpty() }
}

fun main(args: Array<String>) {
    // The taps are joined by newlines and split back in StartRun, so a text that contains a
    // newline becomes two taps.
    System.setProperty("start.taps", args.joinToString("\n"))
    val result = JUnitCore.runClasses(StartRun::class.java)
    result.failures.forEach { println(it.trace) }
    // The exit code is 1 when the run failed.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

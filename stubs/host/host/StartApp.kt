/*
 * Starts the app as Android would on this machine (see README): the API server's stand-in, App,
 * then the launcher; the permissions are granted, and the screen it lands on is printed.
 */
package host

import android.os.Looper

import apiserver.ApiServer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        ApiServer.start()
        val splash = Host.launch()
        Host.answerPermissions(splash, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val screen = Host.next()!!
        Host.waitFor("the screen's requests") { true }
        println(Host.describe(screen))
    }
}

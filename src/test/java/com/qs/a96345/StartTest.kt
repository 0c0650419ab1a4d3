/*
 * Drives the launcher as a user would: start() launches it, answers its permission request, lets
 * delayed work run, then starts whichever activity it asked for. The two tests tell the resulting
 * screen apart by whether a token was saved before launch.
 */
package com.qs.a96345

import android.os.Looper

import apiserver.ApiServer

import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.ui.activity.LoginActivity
import com.qs.a96345.ui.activity.MainActivity

import host.Host

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.time.Duration

/** Job 1: the launcher routes by the saved token after the permission request. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun server() {
        ApiServer.start()
    }

    private fun start(granted: Boolean): Any? {
        val splash = Host.launch()
        Host.answerPermissions(splash, granted)
        // Advancing the main looper's clock by 500 ms runs work posted with a delay up to then,
        // before the check that the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(splash.isFinishing)
        // Gives null when the splash asked for no activity, which makes the is-checks below fail.
        return Host.next()
    }

    @Test
    fun firstStartOpensCodeSignInEvenWhenPermissionsAreDenied() {
        assertTrue(start(false) is LoginActivity)
        assertEquals("定位权限获取失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedTokenOpensMainScreen() {
        // The token is written before start(), so it is already in place when the launcher runs.
        App.get().getSharedPref().token = "saved"
        assertTrue(start(true) is MainActivity)
    }
}

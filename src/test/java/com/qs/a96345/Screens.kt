package com.qs.a96345

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup

import cn.jpush.android.api.JPushInterface

import com.qs.a96345.ui.activity.LoginWithPwdActivity

import host.Host

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the tests do on the screens, as a user would. */

fun <T> open(cls: Class<T>): T = cls.cast(Host.start(Intent(Host.app, cls)))

/** A tap, then the frame that follows it (ButterKnife takes one click a frame). */
fun View.tap() {
    performClick()
    Host.idle()
}

fun toastAfter(what: String, action: () -> Unit) {
    ShadowToast.reset()
    action()
    Host.waitFor("toast $what") { ShadowToast.getTextOfLatestToast() == what }
}

fun nextScreen(): Any? {
    Host.waitFor("next screen") { shadowOf(Host.app).peekNextStartedActivity() != null }
    return Host.next()
}

fun alias(): String? = Host.app.getSharedPreferences(JPushInterface.PREFS, 0).getString(JPushInterface.ALIAS, null)

fun signIn(phone: String, password: String): LoginWithPwdActivity {
    val screen = open(LoginWithPwdActivity::class.java)
    screen.etPhone.setText(phone)
    screen.etPassword.setText(password)
    screen.tvLogin.tap()
    return screen
}

/** The pull-to-refresh gesture's effect: the spinner shows and the listener runs. */
fun SwipeRefreshLayout.pull() {
    isRefreshing = true
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** The dialog on top: the last one shown that is still showing. */
fun dialogView(): View = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

fun View.tree(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()

inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

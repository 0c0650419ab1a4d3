/*
 * Robolectric tests that drive the account screens against an ApiServer started before each test.
 * They cover code sign-in, the links between sign-in screens, password sign-in, registration and
 * forgotten password. Fields are filled and views tapped directly, and toastAfter wraps an action
 * with the message text it is checked against. assertSignedIn groups the shared success checks.
 */
package com.qs.a96345

import android.app.Activity
import android.os.Process
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ListView

import apiserver.ApiServer

import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.ui.activity.ForgetPwdActivity
import com.qs.a96345.ui.activity.LoginActivity
import com.qs.a96345.ui.activity.LoginWithPwdActivity
import com.qs.a96345.ui.activity.MainActivity
import com.qs.a96345.ui.activity.PasswordSetActivity
import com.qs.a96345.ui.activity.PasswordSetSuccessActivity
import com.qs.a96345.ui.activity.RegisterActivity
import com.qs.a96345.ui.activity.WebActivity

import host.Host

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** Jobs 2 to 5: code and password sign-in, registration, forgotten password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: ApiServer

    @Before
    fun server() {
        server = ApiServer.start()
    }

    /** The sign-in screen closed on the main screen, with the token saved and the push alias set. */
    private fun assertSignedIn(screen: Activity, userId: String) {
        assertTrue(nextScreen() is MainActivity)
        assertTrue(screen.isFinishing)
        // SharedPref returns the string "null" when signed out, so any other value means a token
        // was saved.
        assertNotEquals("null", Host.app.getSharedPref().token)
        // The push alias must equal the server-side user id, for example "1" for the first seeded
        // account.
        assertEquals(userId, alias())
    }

    @Test
    fun codeSignIn() {
        val login = open(LoginActivity::class.java)
        // Ten digits only, so the code request must be refused before anything is sent.
        login.etPhone.setText("1380000000")
        toastAfter("请输入正确的手机号") { login.sendCode.tap() }
        login.etPhone.setText("13800000001")
        // Sign-in stays disabled while no code has been entered.
        assertFalse(login.tvLogin.isEnabled)
        toastAfter("发送成功") { login.sendCode.tap() }
        // After sending, the button becomes a disabled countdown that starts at 60 seconds.
        Host.waitFor("countdown") { login.sendCode.text == "60S 重新获取" }
        assertFalse(login.sendCode.isEnabled)

        login.etCode.setText("wrong")
        toastAfter("验证码错误") { login.tvLogin.tap() }
        // The code the server issued for this phone is read back from the server.
        login.etCode.setText(server.lastCode("13800000001", 3))
        assertTrue(login.tvLogin.isEnabled)
        login.tvLogin.tap()
        assertSignedIn(login, "1")
    }

    @Test
    fun signInScreensLinkToEachOtherAndBackExits() {
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.tv_register).tap()
        assertTrue(Host.next() is RegisterActivity)
        login.findViewById<View>(R.id.tv_login_pwd).tap()
        val withPwd = Host.next() as LoginWithPwdActivity
        withPwd.findViewById<View>(R.id.tv_forget_pwd).tap()
        assertTrue(Host.next() is ForgetPwdActivity)
        withPwd.findViewById<View>(R.id.tv_login_code).tap()
        assertTrue(Host.next() is LoginActivity)
        withPwd.findViewById<View>(R.id.tv_register).tap()
        assertTrue(Host.next() is RegisterActivity)

        // Back from password sign-in finishes every open screen and kills the process, the same
        // steps App.exitApp performs.
        withPwd.onBackPressed()
        assertTrue(withPwd.isFinishing && login.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun passwordSignIn() {
        // A wrong password is refused first; then the same account signs in, and its alias must be
        // "2".
        toastAfter("手机号或密码错误") { signIn("13800000002", "wrong") }
        assertSignedIn(signIn("13800000002", "654321"), "2")
    }

    @Test
    fun register() {
        val register = open(RegisterActivity::class.java)
        toastAfter("请完善信息") { register.tvLogin.tap() }
        // The service link opens WebActivity. The expected address assumes ApiConfig.BASE_URL
        // keeps its default, that is, the qs.api.url system property is unset.
        register.findViewById<View>(R.id.tv_service).tap()
        val web = Host.next() as WebActivity
        assertEquals("https://user.example/upload/protocol.html", web.intent.getStringExtra("url"))

        register.etPhone.setText("13900000009")
        toastAfter("发送成功") { register.sendCode.tap() }
        register.etCode.setText(server.lastCode("13900000009", 10))
        register.etPassword.setText("abc123")
        register.etName.setText("王五")
        register.tvAge.tap()
        // The age picker is the latest AlertDialog. Position 2 selects the 30-40 bracket, and that
        // index 2 is what the server stores as userAge.
        val ages = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        ages.performItemClick(null, 2, 2)
        assertEquals("30-40岁", register.tvAge.text.toString())
        register.findViewById<View>(R.id.rb_boy).tap()

        register.tvCommunity.tap()
        // The community picker loads asynchronously into three list columns, matching the
        // district, street and community ids checked below.
        Host.waitFor("community picker") { dialogView().all<ListView>().size == 3 }
        val columns = dialogView().all<ListView>()
        // Picking the district at position 1 refills the street column with two entries and leaves
        // the community column with a single empty item.
        columns[0].performItemClick(null, 1, 1)
        assertEquals(listOf("科技街道", "滨河街道"), items(columns[1]))
        assertEquals(listOf(""), items(columns[2]))
        // The first button confirms the choice. The text joins district and street, and the
        // community part stays empty.
        dialogView().all<Button>().first().tap()
        assertEquals("开发区科技街道", register.tvCommunity.text.toString())

        toastAfter("注册成功") { register.tvLogin.tap() }
        assertTrue(Host.next() is LoginActivity)
        val account = server.accounts.last()
        // Expected: age index 2, sex 1 from rb_boy, district 2, street 21 for the first listed
        // street, and community 0 for the empty entry.
        assertEquals(listOf("13900000009", "王五", "2", "1", "2", "21", "0"), listOf(account.userPhone, account.userName,
            "${account.userAge}", "${account.userSex}", "${account.userDistinctId}", "${account.userStreetId}", "${account.userCommuntityId}"))
        signIn("13900000009", "abc123")
        assertTrue(nextScreen() is MainActivity)
    }

    @Test
    fun forgottenPassword() {
        val forget = open(ForgetPwdActivity::class.java)
        forget.etPhone.setText("13800000001")
        toastAfter("发送成功") { forget.sendCode.tap() }
        forget.etCode.setText(server.lastCode("13800000001", 4))
        forget.tvLogin.tap()
        // A correct code leads to PasswordSetActivity, which receives the phone number as the
        // "phone" extra.
        val set = nextScreen() as PasswordSetActivity
        assertEquals("13800000001", set.intent.getStringExtra("phone"))
        set.etPassword.setText("new-secret")
        set.tvLogin.tap()
        val success = nextScreen() as PasswordSetSuccessActivity
        success.findViewById<View>(R.id.btn_next).tap()
        assertTrue(Host.next() is LoginWithPwdActivity)

        // Once the new password is set, the old one is refused.
        toastAfter("手机号或密码错误") { signIn("13800000001", "123456") }
        signIn("13800000001", "new-secret")
        assertTrue(nextScreen() is MainActivity)
    }

    /**
     * Lists a ListView's adapter items in order, so picker columns can be compared with plain
     * lists.
     */
    private fun items(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) }
}

/*
 * Robolectric tests for the my tab and the settings screen. Each starts from a password sign-in
 * with the pager on the my tab and the profile loaded. SettingActivity is built by hand from the
 * intent the my tab started, because Robolectric only records started activities. sure() fills a
 * field in the current dialog and confirms it.
 */
package com.qs.a96345

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView

import apiserver.ApiServer

import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.model.http.ApiConfig
import com.qs.a96345.ui.activity.LoginActivity
import com.qs.a96345.ui.activity.LoginWithPwdActivity
import com.qs.a96345.ui.activity.MainActivity
import com.qs.a96345.ui.activity.SettingActivity
import com.qs.a96345.ui.fragment.MyFragment

import host.Host

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

import java.io.File
import java.net.URL
import java.time.Duration

/** Jobs 10 and 11: the my tab and the settings screen. */
@RunWith(RobolectricTestRunner::class)
class MyTest {
    private lateinit var server: ApiServer
    private lateinit var main: MainActivity
    private lateinit var my: MyFragment

    @Before
    fun signedInOnMyTab() {
        server = ApiServer.start()
        signIn("13800000001", "123456")
        main = nextScreen() as MainActivity
        // Index 3 is the my tab.
        main.viewPager.currentItem = 3
        my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        Host.waitFor("profile") { my.tvName.text.toString() == "张三" }
    }

    /**
     * Takes the next recorded start intent; null when none is left.
     */
    private fun nextUrl(): String? = shadowOf(Host.app).nextStartedActivity?.getStringExtra("url")

    private fun settings(): ActivityController<SettingActivity> {
        my.view!!.findViewById<View>(R.id.ll_setting).tap()
        val controller = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(Host.app).nextStartedActivity).setup()
        Host.waitFor("settings") { controller.get().tvName.text.isNotEmpty() }
        return controller
    }

    private fun sure(field: Int, text: String) {
        // A dialog may appear only after an async step, so this waits for the field before typing.
        Host.waitFor("dialog") { dialogView().findViewById<View>(field) != null }
        dialogView().findViewById<EditText>(field).setText(text)
        dialogView().findViewById<View>(R.id.btn_sure).tap()
    }

    @Test
    fun myTab() {
        assertEquals("账号：13800000001", my.tvUser.text.toString())
        // The community text is the street and community joined by "--".
        assertEquals("社区：新华街道--幸福小区", my.tvCommunity.text.toString())
        // The man's default head picture, matching the sex shown as 男 in settings.
        assertEquals(R.drawable.ic_man_head, shadowOf(my.ivHead.drawable).createdFromResId)
        // The server's copy of the name is changed, and a pull-to-refresh must show the new one.
        server.accounts[0].userName = "张三丰"
        my.refreshLayout.pull()
        Host.waitFor("refresh") { my.tvName.text.toString() == "张三丰" && !my.refreshLayout.isRefreshing }

        my.view!!.findViewById<View>(R.id.ll_money_record).tap()
        // Both pages use getH5Url with no extra parameters.
        assertEquals(ApiConfig.getH5Url("myPayRecord"), nextUrl())
        my.view!!.findViewById<View>(R.id.ll_address).tap()
        assertEquals(ApiConfig.getH5Url("myAddress"), nextUrl())

        my.view!!.findViewById<View>(R.id.tv_call).tap()
        dialogView().findViewById<View>(R.id.tv_sure).tap()
        // Granting the permission lets the dial go out as an ACTION_CALL intent.
        Host.answerPermissions(main, true)
        val call = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:0000-00000", call.dataString)

        my.view!!.findViewById<View>(R.id.ll_login_out).tap()
        dialogView().findViewById<View>(R.id.tv_sure).tap()
        // Sign-out resets the token to the "null" string, clears the push alias and finishes the
        // main screen.
        assertEquals("null", Host.app.getSharedPref().token)
        assertNull(alias())
        assertTrue(Host.next() is LoginWithPwdActivity)
        assertTrue(main.isFinishing)

        val splash = Host.launch()
        Host.answerPermissions(splash, true)
        // Advances the main looper by 500 ms so delayed work from the launch screen can run; the
        // next screen must then be code sign-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(Host.next() is LoginActivity)
    }

    @Test
    fun settingsChangeTheProfile() {
        val controller = settings()
        val setting = controller.get()
        // The phone is shown with its first three and last four digits, and the middle four
        // replaced by asterisks.
        assertEquals(listOf("男", "张三", "30-40岁", "138****0001", "新华街道--幸福小区"),
            listOf(setting.tvSex, setting.tvName, setting.tvAge, setting.tvPhone, setting.tvCommunity).map { it.text.toString() })
        val user = server.accounts[0]

        setting.findViewById<View>(R.id.ll_user_name).tap()
        // An empty name is refused before anything reaches the server.
        toastAfter("请输入用户名") { sure(R.id.et_name, "") }
        sure(R.id.et_name, "张小三")
        Host.waitFor("name") { user.userName == "张小三" && setting.tvName.text.toString() == "张小三" }

        setting.findViewById<View>(R.id.ll_age).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 5, 5)
        Host.waitFor("age") { user.userAge == 5 && setting.tvAge.text.toString() == "60-70岁" }

        setting.findViewById<View>(R.id.ll_sex).tap()
        dialogView().findViewById<View>(R.id.rb_girl).performClick()
        dialogView().findViewById<View>(R.id.btn_sure).tap()
        // The girl button stores userSex 0, while registration's boy button stored 1.
        Host.waitFor("sex") { user.userSex == 0 && setting.tvSex.text.toString() == "女" }

        setting.findViewById<View>(R.id.ll_community).tap()
        Host.waitFor("community picker") { dialogView().all<ListView>().size == 3 }
        dialogView().all<ListView>()[0].performItemClick(null, 1, 1)
        dialogView().all<Button>().first().tap()
        // With the district at position 1, the default street has id 21 and the empty community
        // gives id 0. The text is the street followed by "--" and nothing after it.
        Host.waitFor("community") { setting.tvCommunity.text.toString() == "科技街道--" }
        assertEquals(listOf(2, 21, 0), listOf(user.userDistinctId, user.userStreetId, user.userCommuntityId))

        // A small file in the cache directory is returned as the picked image, and the server must
        // later serve back exactly its bytes.
        val picture = File(Host.app.cacheDir, "head.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        setting.findViewById<View>(R.id.ll_head).tap()
        // Tapping the head starts an ACTION_GET_CONTENT request for a result, which the test
        // answers itself with the file's URI.
        val pick = shadowOf(setting).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        toastAfter("修改成功") {
            shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        assertArrayEquals(picture.readBytes(), URL(user.userPortraitUrl).readBytes())

        // Closing the settings screen must bring the my tab up to date with the new name.
        controller.pause().stop().destroy()
        Host.waitFor("my tab reloaded") { my.tvName.text.toString() == "张小三" }
    }

    @Test
    fun settingsChangeThePassword() {
        val setting = settings().get()
        setting.findViewById<View>(R.id.ll_change_pwd).tap()
        // The old password is checked first, and a wrong one is refused with a hint.
        toastAfter("原密码错误") { sure(R.id.et_password, "wrong") }
        sure(R.id.et_password, "123456")
        Host.waitFor("new password dialog") { dialogView().findViewById<View>(R.id.et_password_repeat) != null }
        dialogView().findViewById<EditText>(R.id.et_password_repeat).setText("other")
        // New and repeated passwords that differ are refused.
        toastAfter("俩次输入的密码不一样") { sure(R.id.et_password, "changed") }
        dialogView().findViewById<EditText>(R.id.et_password_repeat).setText("changed")
        toastAfter("密码修改，请重新登录") { sure(R.id.et_password, "changed") }
        // A successful change finishes both screens and returns to password sign-in, where only
        // the new password works.
        assertTrue(main.isFinishing && setting.isFinishing)
        assertTrue(Host.next() is LoginWithPwdActivity)

        toastAfter("手机号或密码错误") { signIn("13800000001", "123456") }
        signIn("13800000001", "changed")
        assertTrue(nextScreen() is MainActivity)
    }
}

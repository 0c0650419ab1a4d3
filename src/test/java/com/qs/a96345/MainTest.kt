/*
 * Robolectric tests for the main screen after a password sign-in. They cover the four tabs and
 * their web pages, the update dialog and double-back exit, and the home tab's orders, banners,
 * quick pages and refresh. They also cover the service buttons and the service-hours rule in
 * AppUtils.checkTime. Started intents are read from the shadow application, so each check looks at
 * the url extra an action would open.
 */
package com.qs.a96345

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Process
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import apiserver.ApiServer

import com.qs.a96345.model.http.ApiConfig
import com.qs.a96345.ui.activity.MainActivity
import com.qs.a96345.ui.activity.WebActivity
import com.qs.a96345.ui.fragment.IndexFragment
import com.qs.a96345.ui.fragment.WebFragment
import com.qs.a96345.utils.AppUtils

import host.Host

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** Jobs 6 to 8: the main screen, the home tab and its service buttons. */
@RunWith(RobolectricTestRunner::class)
class MainTest {
    private lateinit var server: ApiServer

    @Before
    fun server() {
        server = ApiServer.start()
    }

    private fun main(): MainActivity {
        signIn("13800000001", "123456")
        return nextScreen() as MainActivity
    }

    /**
     * Each call takes the next recorded start intent off Robolectric's queue, so null means
     * nothing new was started since the previous call.
     */
    private fun nextUrl(): String? = shadowOf(Host.app).nextStartedActivity?.getStringExtra("url")

    private fun updateDialog(): AlertDialog {
        Host.waitFor("version check") { ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        // single() fails if more than one AlertDialog was shown.
        return ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
    }

    private fun index(main: MainActivity): IndexFragment {
        val index = main.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()
        // Orders and banners load asynchronously, so this waits until both have content.
        Host.waitFor("home tab") { index.layout.childCount > 0 && index.banner.all<ImageView>().isNotEmpty() }
        return index
    }

    @Test
    fun mainScreenTabsSkippableUpdateAndBack() {
        val main = main()
        // Tab order is home, news, orders, my; index 2 is the order tab used further down.
        val tabs = (0 until 4).map { main.tabLayout.getTabAt(it)!!.customView!! }
        assertEquals(listOf("首页", "资讯", "订单", "我的"), tabs.map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        assertEquals(listOf(R.drawable.selector_index, R.drawable.selector_message, R.drawable.selector_order, R.drawable.selector_my),
            tabs.map { shadowOf(it.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId })
        // getH5Url appends the current token, so these expected addresses are only right when
        // built after sign-in.
        assertEquals(listOf(ApiConfig.getH5Url("news"), ApiConfig.getH5Url("myOrder")),
            main.supportFragmentManager.fragments.filterIsInstance<WebFragment>().map { it.arguments!!.getString("url") })

        val dialog = updateDialog()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).tap()
        assertFalse(dialog.isShowing)

        // The first back press only shows a hint; the second finishes the screen and kills the
        // process.
        toastAfter("再按一次退出") { main.onBackPressed() }
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun forcedUpdateOpensTheDownloadAndCurrentVersionAsksNothing() {
        server.setAppVersion(0, "2.0", "2.0")
        main()
        val dialog = updateDialog()
        // A forced update hides the skip button and cannot be cancelled.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        // The download address is the H5 path without the token query that getH5Url would add.
        assertEquals(server.baseUrl + "h5/download", nextUrl())

        // Clears recorded dialogs, so the check below sees only dialogs from the second sign-in.
        ShadowDialog.reset()
        server.setAppVersion(0, "1.0", "1.0")
        // index() waits for the home tab to load, which gives any version dialog time to appear
        // before asserting that none did.
        index(main())
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
    }

    @Test
    fun homeTab() {
        val main = main()
        val index = index(main)
        // Only direct children of layout count as order rows; nested views are filtered out.
        val rows = index.layout.all<View>().filter { it.parent == index.layout }
        assertEquals(listOf("【微家政】", "【微管道】", "【微电工】"), rows.map { it.findViewById<TextView>(R.id.tv_type).text.toString() })
        val first = rows[0]
        assertEquals(AppUtils.getDetailDay(1765300000000), first.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("等待师傅接单", first.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(main.resources.getColor(R.color.color_22), first.findViewById<TextView>(R.id.tv_type).currentTextColor)
        assertEquals(R.drawable.ic_home_clean_big, shadowOf(first.findViewById<ImageView>(R.id.iv_picture).drawable).createdFromResId)
        first.tap()
        // getH5Url already ends in ?token=<token>, so extra parameters join with &, giving
        // orderDetail?token=<token>&orderID=104.
        assertEquals(ApiConfig.getH5Url("orderDetail") + "&orderID=104", nextUrl())
        assertEquals(View.VISIBLE, index.tvAll.visibility)
        index.tvAll.tap()
        // "See all" switches the pager to index 2, the order tab.
        assertEquals(2, main.viewPager.currentItem)

        val banners = index.banner.all<ImageView>()
        Host.waitFor("banner picture") { banners[0].drawable is BitmapDrawable }
        banners[0].tap()
        assertEquals(server.baseUrl + "h5/notice/1", nextUrl())
        banners[1].tap()
        // The second seeded banner has no link, so tapping it starts nothing.
        assertNull(nextUrl())
        val seeded = server.seed.getAsJsonArray("banners")
        // Edits the server's seed data so the first banner loses its picture and the second gains
        // a link; after a refresh, the first image shown must lead to that link.
        seeded[0].asJsonObject.add("bannerUrl", null)
        seeded[1].asJsonObject.addProperty("bannerLinkUrl", server.baseUrl + "h5/notice/2")
        index.refreshLayout.pull()
        Host.waitFor("banners with a picture") { index.banner.all<TextView>().size == 2 }
        index.banner.all<ImageView>()[0].tap()
        assertEquals(server.baseUrl + "h5/notice/2", nextUrl())

        val quick = index.mViewPager
        assertEquals(3, quick.adapter!!.count)
        quick.currentItem = 2
        Host.idle()
        // More than one page can hold a tv_see_detail view at once, so the last one found is
        // tapped.
        quick.all<TextView>().filter { it.id == R.id.tv_see_detail }.last().tap()
        assertEquals(server.baseUrl + "h5/price", nextUrl())

        index.refreshLayout.pull()
        // A refresh rebuilds the rows, so the first row becomes a new view instance.
        Host.waitFor("refresh") { !index.refreshLayout.isRefreshing && index.layout.getChildAt(0) !== first }

        val shown = index.layout.getChildAt(0)
        // Destroying any WebActivity posts MessageEvent("order"), after which the home tab must
        // rebuild its order rows.
        Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("url", "x")).setup().destroy()
        Host.waitFor("orders reloaded") { index.layout.getChildAt(0) !== shown }
    }

    @Test
    fun serviceButtons() {
        val index = index(main())
        // The current time as HH:mm in GMT+08, the input AppUtils.checkTime takes. Both branches
        // are accepted, so the test passes at any hour.
        val now = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("GMT+08") }.format(Date())
        val unlock = index.view!!.findViewById<View>(R.id.tv_unlock)
        unlock.tap()
        if (AppUtils.checkTime(now)) {
            assertEquals(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=1", nextUrl())
        } else {
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        }
        val types = mapOf(R.id.tv_unlock to 1, R.id.tv_electric to 2, R.id.tv_piping to 3, R.id.tv_household to 4,
            R.id.tv_cooking to 5, R.id.tv_decoration to 6, R.id.tv_clean to 7, R.id.tv_computer to 8)
        // Calling checkSuccess(true, view) directly skips the hours check, so each button opens
        // its orderPTypeId, from 1 to 8.
        types.forEach { (id, type) ->
            index.checkSuccess(true, index.view!!.findViewById(id))
            assertEquals(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=$type", nextUrl())
        }

        // A false result shows a dialog. Confirming it asks for the phone permission, and denying
        // that permission shows a hint.
        index.checkSuccess(false, unlock)
        dialogView().findViewById<View>(R.id.tv_sure).tap()
        toastAfter("需要电话权限") { Host.answerPermissions(index.mActivity, false) }
    }

    @Test
    fun serviceHoursRunFrom0730To2000BeijingTimeExclusive() {
        // Both ends are excluded: 07:30 and 20:00 fail, 07:31 and 19:59 pass, and text that is not
        // a time fails.
        assertEquals(listOf(false, true, true, false, false),
            listOf("07:30", "07:31", "19:59", "20:00", "noon").map { AppUtils.checkTime(it) })
    }
}

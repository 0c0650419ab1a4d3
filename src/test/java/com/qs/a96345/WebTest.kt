/*
 * One test walks the web screen end to end. It opens WebActivity with a URL, then calls the shadow
 * WebView's chrome client, web client and JavaScript interface directly, as a page would. It then
 * checks the title bar, the reload button, the next started screen and the back key.
 */
package com.qs.a96345

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView

import apiserver.ApiServer

import com.qs.a96345.model.http.ApiConfig
import com.qs.a96345.ui.activity.WebActivity
import com.qs.a96345.ui.fragment.WebFragment

import host.Host

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: the web screen around the X5 WebView. */
@RunWith(RobolectricTestRunner::class)
class WebTest {

    @Test
    fun webScreen() {
        ApiServer.start()
        val url = ApiConfig.getH5Url("news")
        val screen = Host.start(Intent(Host.app, WebActivity::class.java).putExtra("url", url)) as WebActivity
        // single() fails unless the screen holds exactly one WebView.
        val page = screen.window.decorView.all<WebView>().single()
        val shadow = shadowOf(page)
        assertEquals(url, shadow.lastLoadedUrl)

        shadow.webChromeClient.onReceivedTitle(page, "资讯")
        assertEquals("资讯", screen.findViewById<TextView>(R.id.tv_title).text.toString())

        val picture = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url + "/missing.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadow.webViewClient.onReceivedError(page, picture, object : WebResourceError() {
            override fun getErrorCode() = -1
            override fun getDescription() = "not found"
        })
        // An error on a sub-resource, such as this picture, must not bring up the reload button.
        assertNull(screen.findViewById<View>(R.id.btn_reload))
        @Suppress("DEPRECATION")
        shadow.webViewClient.onReceivedError(page, -2, "offline", url)
        // The older error callback, which carries no request, does bring the button up, otherwise
        // the tap below would fail on null.
        val reload = screen.findViewById<View>(R.id.btn_reload)
        // A blank page is loaded first so that the last-loaded check below proves the tap loaded
        // the original URL again.
        page.loadUrl("about:blank")
        reload.tap()
        assertNull(screen.findViewById<View>(R.id.btn_reload))
        assertEquals(url, shadow.lastLoadedUrl)

        (shadow.getJavascriptInterface("test") as WebFragment.AndroidToJs).webPush("orderDetail?orderID=104")
        // webPush must start another screen, passing the page path turned into a full URL by
        // ApiConfig.getWebUrl.
        assertEquals(ApiConfig.getWebUrl("orderDetail?orderID=104"), shadowOf(Host.app).nextStartedActivity.getStringExtra("url"))

        // With history, the back key calls goBack once and keeps the screen open; without history,
        // the screen finishes.
        shadow.setCanGoBack(true)
        screen.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(screen.isFinishing)
        shadow.setCanGoBack(false)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}

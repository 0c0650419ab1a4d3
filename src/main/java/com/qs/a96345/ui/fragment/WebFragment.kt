/*
 * Shows a web page inside the fragment. newInstance puts the URL in the arguments, onCreate reads
 * it back, and onViewCreated builds a WebView in code, puts it in the FrameLayout, registers the
 * JavaScript bridge, applies the settings and loads the page. A loading indicator appears in
 * initData until progress reaches 100 and is hidden on finish or error, while a main-frame error
 * adds a reload overlay. Back presses walk the web history first, and onDestroyView detaches and
 * destroys the WebView.
 */
package com.qs.a96345.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.qs.a96345.R
import com.qs.a96345.base.SimpleFragment
import com.qs.a96345.extension.logE
import com.qs.a96345.model.http.ApiConfig
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WebFragment : SimpleFragment() {
    companion object {
        /**
         * The URL travels in the arguments bundle under the key "url", the same key onCreate
         * reads, so it survives the fragment being recreated.
         */
        fun newInstance(url: String): WebFragment {
            val bundle = Bundle()
            bundle.putString("url", url)
            val fragment = WebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the WebView and any error overlays that showErrorView adds.
     */
    @BindView(R.id.fl_web_view)
    lateinit var flWebView: FrameLayout
    /**
     * Created in onViewCreated and destroyed in onDestroyView; the !! calls elsewhere assume they
     * run between those two points.
     */
    private var mWebView: WebView? = null
    private var tvTitle: TextView? = null
    /**
     * Set once progress reaches 100 and never reset, even on reload, so later initData calls stop
     * showing the loading indicator.
     */
    private var complete = false

    /**
     * Stays empty until onCreate copies the argument; the reload button loads this value again.
     */
    private var url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { url = it.getString("url") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        url.logE()
        val params =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mWebView = WebView(mContext)
        mWebView?.layoutParams = params
        flWebView.addView(mWebView)
        tvTitle = view.findViewById(R.id.tv_title)
        // Page scripts reach AndroidToJs as the window object "test", for example
        // test.webPush(body); it is registered before loadUrl so the first page can already use
        // it.
        mWebView!!.addJavascriptInterface(AndroidToJs(), "test")
        // Settings and clients are applied before loadUrl, so the first load already uses them.
        initSetting()
        mWebView!!.loadUrl(url)

    }

    override fun initData() {
        // Shows the loading indicator only while the page has not yet reached full progress.
        if (!complete) {
          showLoading()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSetting() {
        val webSettings = mWebView!!.settings
        webSettings.javaScriptEnabled = true
        // 支持JavaScript的新窗
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAllowFileAccess(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)
        // support zoom，设置可以支持缩放
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        // No onCreateWindow here, so links that open a new window load in this one.
        webSettings.setSupportMultipleWindows(false)
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)

        // 页面加载完成前先不加载网络图片
        webSettings.blockNetworkImage = true
        webSettings.cacheMode = WebSettings.LOAD_NORMAL
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND

        mWebView!!.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Only the final value of 100 hides the indicator and sets complete; intermediate
                // progress values are ignored.
                if (newProgress == 100) {
                    dismissLoading()
                    complete = true
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(webView: WebView?, title: String?) {
                super.onReceivedTitle(webView, title)
                // tvTitle may be null if the layout has no tv_title, so the title is then dropped.
                tvTitle?.text = title
            }
        }
        mWebView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) return false
                try {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // 非 http(s) 链接交给系统处理
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    return true
                }
                view?.loadUrl(url)
                return true
            }

            // Forwards main-frame failures to the older four-argument overload, so both callbacks
            // end in the same handling.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only the page itself failing shows the error view, not one of its pictures or scripts.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString())
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Hides the indicator and lays an error overlay over the page; each call adds one
                // more overlay.
                dismissLoading()
                showErrorView()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                dismissLoading()
                val settings = view.settings
                // Turns network images back on after blockNetworkImage was set in initSetting, so
                // pictures load only after the page itself.
                settings.blockNetworkImage = false
            }

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                // After a zoom change the WebView takes focus back, so later touch and key input
                // keep reaching it.
                view.requestFocus()
                view.requestFocusFromTouch()
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showErrorView() {
        // Inflated with no parent and then added to flWebView. The reload button removes only this
        // overlay and reloads the stored starting URL, not the URL that failed.
        val errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, null)
        flWebView.addView(errorView)
        val btRefresh = errorView.findViewById<Button>(R.id.btn_reload)
        btRefresh.setOnClickListener {
            flWebView.removeView(errorView)
            mWebView!!.loadUrl(url)
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Steps back through the web history first; the base handling runs only when there is no
        // history left.
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack()
            return true
        }
        return super.onBackPressedSupport()
    }

    inner class AndroidToJs {
        @JavascriptInterface
        fun webPush(body: String) {
           startWebActivity(ApiConfig.getWebUrl(body))
        }
    }

    override fun onDestroyView() {
        // Hides any indicator left by an unfinished load, then removes the WebView from its
        // container before destroying it.
        dismissLoading()
        flWebView.removeView(mWebView)
        mWebView?.destroy()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web
    }
}

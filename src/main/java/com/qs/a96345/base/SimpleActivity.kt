/*
 * Sets the layout, binds views with ButterKnife and caches the saved token, then calls
 * onViewCreated and initData in that order. Back presses are routed through onBackPressedSupport,
 * with a flag that lets subclasses fall through to the system back behaviour.
 */
package com.qs.a96345.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import butterknife.ButterKnife
import butterknife.Unbinder

import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.extension.start
import com.qs.a96345.ui.activity.WebActivity

/**
 * 无 Presenter 的 Activity 基类
 */
abstract class SimpleActivity : AppCompatActivity() {
    lateinit var mContext: Context
    var token: String = ""
    private var unBinder: Unbinder? = null
    private var backSupport = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        unBinder = ButterKnife.bind(this)
        mContext = this
        // Read once at creation, so a later sign-in or sign-out is not seen until the activity is
        // created again.
        token = getSharedPref().token
        onViewCreated()
        initData()
    }

    protected open fun onViewCreated() {}

    abstract fun getLayoutId(): Int

    abstract fun initData()

    fun start(context: Context, cls: Class<*>) = context.start(cls)

    fun startWebActivity(url: String) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 返回键先交给 onBackPressedSupport；子类在其中调用 super.onBackPressed() 时直接走系统返回
     */
    override fun onBackPressed() {
        // Re-entry while the flag is set means a subclass's onBackPressedSupport called
        // super.onBackPressed(). Without this check, that call would loop back into
        // onBackPressedSupport forever.
        if (backSupport) return super.onBackPressed()
        backSupport = true
        try {
            onBackPressedSupport()
        } finally {
            // Reset in finally so an exception does not leave later back presses stuck on the
            // system path.
            backSupport = false
        }
    }

    open fun onBackPressedSupport() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        unBinder?.unbind()
    }
}

/*
 * Hosts a WebFragment for the url extra inside fl_container, using an empty string when the extra
 * is absent, and offers each back press to that fragment first.
 */
package com.qs.a96345.ui.activity

import com.qs.a96345.R
import com.qs.a96345.base.SimpleActivity
import com.qs.a96345.model.helper.MessageEvent
import com.qs.a96345.ui.fragment.WebFragment

import org.greenrobot.eventbus.EventBus

/**
 * 网页：显示 intent 中 url 的 WebFragment
 */
class WebActivity : SimpleActivity() {
    private lateinit var webFragment: WebFragment

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initData() {
        webFragment = WebFragment.newInstance(intent.getStringExtra("url") ?: "")
        supportFragmentManager.beginTransaction().add(R.id.fl_container, webFragment).commit()
    }

    /**
     * A true result means the fragment handled back itself; otherwise the normal activity back
     * behaviour runs.
     */
    override fun onBackPressedSupport() {
        if (!webFragment.onBackPressedSupport()) super.onBackPressedSupport()
    }

    /**
     * 网页中可能下单或修改订单，关闭时通知首页刷新订单
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(MessageEvent("order"))
    }
}

/*
 * Home screen hosting a ViewPager backed by FragAdapter, acting as the MainView for MainPresenter.
 * Setup wires the pager to the tab layout, replaces the first four tabs with custom views from the
 * adapter, and sends the local version name to the presenter. The reply arrives in
 * getVersionSuccess, which may show an update dialog that opens WebActivity with the returned url.
 * Back presses are compared against lastBackTime, so only a second press within two seconds exits
 * the app.
 */
package com.qs.a96345.ui.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v4.view.ViewPager
import butterknife.BindView
import com.qs.a96345.App
import com.qs.a96345.R
import com.qs.a96345.base.BaseActivity
import com.qs.a96345.extension.toast
import com.qs.a96345.model.bean.AppVersion
import com.qs.a96345.presenter.MainPresenter
import com.qs.a96345.ui.adapter.FragAdapter
import com.qs.a96345.utils.AppUtils
import com.qs.a96345.view.MainView

class MainActivity : BaseActivity<MainPresenter>(), MainView {

    @BindView(R.id.vp_main)
    lateinit var viewPager: ViewPager
    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout
    private lateinit var adapter: FragAdapter
    /**
     * Milliseconds of the last back press that did not exit. Starting at 0 means the first press
     * always only warns.
     */
    private var lastBackTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initPresenter() {
        mPresenter = MainPresenter(mContext)
    }

    override fun initData() {
        adapter = FragAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // A limit of 3 keeps up to three pages on each side of the current one alive, so with four
        // pages none are destroyed while switching tabs.
        viewPager.offscreenPageLimit = 3
        viewPager.let { tabLayout.setupWithViewPager(it) }

        // Indices 0 to 3 assume the adapter supplies at least four tabs; a missing tab makes the
        // !! throw.
        for (i in 0..3) {
            val tabAt = tabLayout.getTabAt(i)!!
            tabAt.customView = adapter.getTabView(i, tabLayout)
        }
        mPresenter.getAppVersion(AppUtils.getLocalVersionName(mContext))
    }

    override fun getVersionSuccess(data: AppVersion) {
        // When isNow and isUpdate are both 1, the dialog has no negative button and cannot be
        // cancelled, leaving only the update button.
        if (data.isNow == 1 && data.isUpdate == 1) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(data.content)
                    .setPositiveButton("确定更新", { _, _ ->
                        val intent = Intent(this, WebActivity::class.java)
                        intent.putExtra("url", data.url)
                        startActivity(intent)
                    })
            builder.setCancelable(false)
            builder.create()
            builder.show()
        } else if (data.isUpdate == 1) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(data.content)
                    .setPositiveButton("确定更新", { _, _ ->
                        val intent = Intent(this, WebActivity::class.java)
                        intent.putExtra("url", data.url)
                        startActivity(intent)
                    })
                    .setNegativeButton("暂不更新", null)
            builder.setCancelable(false)
            builder.create()
            builder.show()
        }
    }

    fun goMyOrder() {
        // Switches to page index 2 without the scroll animation.
        viewPager.setCurrentItem(2, false)
    }

    override fun onBackPressedSupport() {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, a press at 10000 ms stores 10000. A second press at 11500 (gap 1500) exits,
        // while one at 12500 (gap 2500) only restarts the window.
        if (currentTimeMillis - lastBackTime < 2000) {
            super.onBackPressed()
            App.get().exitApp()
        } else {
            lastBackTime = currentTimeMillis
            "再按一次退出".toast()
        }
    }
}

/*
 * Creates and attaches a fresh presenter each time the fragment's view is created, and detaches it
 * in onDestroyView. Presenter onCreate runs before super.onViewCreated binds the views and calls
 * initData, so it must not use bound views.
 */
package com.qs.a96345.base

import android.os.Bundle
import android.view.View

import com.qs.a96345.extension.toast

/**
 * 带 Presenter 的 Fragment 基类
 */
abstract class BaseFragment<P : BasePresenter<*>> : SimpleFragment(), BaseView {
    lateinit var mPresenter: P

    abstract fun initPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPresenter()
        mPresenter.attachView(this)
        mPresenter.onCreate()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showErrorMsg(msg: String) {
        msg.toast()
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }
}

/*
 * Plugs a presenter into SimpleActivity's onCreate. onViewCreated runs after the views are bound
 * and before initData, so initPresenter must assign mPresenter there. onDestroy detaches it before
 * the views are unbound.
 */
package com.qs.a96345.base

import com.qs.a96345.extension.toast

/**
 * 带 Presenter 的 Activity 基类
 */
abstract class BaseActivity<P : BasePresenter<*>> : SimpleActivity(), BaseView {
    lateinit var mPresenter: P

    abstract fun initPresenter()

    override fun onViewCreated() {
        initPresenter()
        mPresenter.attachView(this)
        mPresenter.onCreate()
    }

    override fun showErrorMsg(msg: String) {
        msg.toast()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}

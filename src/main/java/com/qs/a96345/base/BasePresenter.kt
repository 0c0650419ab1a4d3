/*
 * Holds the current view from attachView until detachView, collects Rx subscriptions, and owns at
 * most one loading dialog. detachView clears the subscriptions, dismisses the dialog and sets
 * mView to null, so any result that arrives later must check mView before using it.
 */
package com.qs.a96345.base

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter 基类：持有 View，管理订阅和加载框
 */
abstract class BasePresenter<V : BaseView> {
    var mView: V? = null
    private val compositeDisposable = CompositeDisposable()
    private var loadingDialog: Dialog? = null

    open fun onCreate() {}

    @Suppress("UNCHECKED_CAST")
    fun attachView(view: BaseView) {
        mView = view as V
    }

    /**
     * View 销毁时取消所有请求
     */
    fun detachView() {
        // clear() disposes the subscriptions but keeps the container usable, so the presenter can
        // be attached again and add new ones.
        compositeDisposable.clear()
        dismissLoading()
        mView = null
    }

    fun addSubscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun showLoading(context: Context) {
        dismissLoading()
        loadingDialog = ProgressDialog.show(context, null, "加载中...")
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}

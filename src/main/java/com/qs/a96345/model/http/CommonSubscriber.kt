/*
 * Base subscriber that reports stream errors to the attached view, so subclasses only supply
 * onNext. An ApiException shows its own message, while any other error is logged and replaced by a
 * fixed text.
 */
package com.qs.a96345.model.http

import com.qs.a96345.base.BaseView
import com.qs.a96345.extension.logE

import io.reactivex.subscribers.ResourceSubscriber

/**
 * 包装好的订阅者
 * 统一错误处理
 */
abstract class CommonSubscriber<T>(private val mView: BaseView?) : ResourceSubscriber<T>() {
    override fun onError(t: Throwable) {
        // Without a view, errors are ignored.
        if (mView == null) return
        when (t) {
            is ApiException -> mView.showErrorMsg(t.message!!)
            else -> {
                t.message.toString().logE()
                mView.showErrorMsg("服务器开小差了")
            }
        }
    }

    override fun onComplete() {
    }

    companion object {
        private const val unknown_error = "未知错误"
    }
}

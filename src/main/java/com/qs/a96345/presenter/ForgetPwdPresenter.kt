/*
 * Presenter for the forgot-password flow. sendCode requests a code, checkCode verifies it and
 * hands the returned Token to the view, and countdown drives a one-second timer for the view. The
 * network calls need onCreate to have created the DataManager first. Every subscription is passed
 * to addSubscribe.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.Token
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.ForgetPwdView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 忘记密码
 */
class ForgetPwdPresenter(private val mContext: Context) : BasePresenter<ForgetPwdView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 发送验证码（type 4：忘记密码）
     */
    fun sendCode(phone: String) {
        // Unlike checkCode, no loading indicator is shown while the code is sent.
        val s = dataManager!!.sendCode(phone, 4)
            .sanitizeJson()
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.sendSuccess()
                }
            })
        addSubscribe(s)
    }

    /**
     * 登录
     * @param code 验证码
     */
    fun checkCode(phone: String, code: String) {
        showLoading(mContext)
        val s = dataManager!!.checkCode(phone, code)
            .sanitizeJson()
            .doAfterTerminate {
                // Runs after either success or error, so the indicator closes whether verification
                // succeeds or fails.
                dismissLoading()
            }
            .subscribeWith(object : CommonSubscriber<Token>(mView) {
                override fun onNext(token: Token) {
                    mView!!.loginSuccess(token)
                }
            })
        addSubscribe(s)
    }

    fun countdown() {
        // The first tick fires at once, and take(61) keeps ticks 0 to 60. The map turns these into
        // 60 down to 0, so the view sees 60, 59, …, 0 at one-second steps and then 0 again from
        // onComplete.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(61)
            .map { aLong -> 60 - aLong }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onNext(aLong: Long) {
                    mView!!.countdown(aLong)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                    mView!!.countdown(0)
                }
            })
    }
}

/*
 * Drives a code-based sign-in screen. It asks DataManager to send a verification code, logs in
 * with phone and code, and runs a one-second countdown, passing each outcome to the attached
 * LoginView. onCreate must run before sendCode or login, because both dereference dataManager with
 * !!. Every subscription, including the countdown's Disposable, is handed to addSubscribe.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.Token
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.LoginView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class LoginPresenter(private val mContext: Context) : BasePresenter<LoginView>() {

    /**
     * Null until onCreate assigns it, so any request made earlier throws NullPointerException.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    fun sendCode(phone: String) {
        val subscriber = dataManager!!.sendCode(phone, 3)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(any: Any) {
                        mView!!.sendSuccess()
                    }
                })
        addSubscribe(subscriber)
    }

    fun login(phone: String, code: String) {
        // Loading is shown before the request is built and hidden by doAfterTerminate once the
        // stream completes or errors; sendCode shows none.
        showLoading(mContext)
        val subscriber = dataManager!!.login(phone, code)
                .sanitizeJson()
                .doAfterTerminate { this.dismissLoading() }
                .subscribeWith(object : CommonSubscriber<Token>(mView) {
                    override fun onNext(data: Token) {
                        mView!!.loginSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }

    // Emits 60 down to 0 once per second, then reports 0 again on completion.
    fun countdown() {
        // interval fires 0, 1, 2, ... starting at once, and take(61) stops after the tick numbered
        // 60. The map turns tick n into 60 - n, so tick 0 shows 60 and tick 60 shows 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map { aLong -> 60 - aLong }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        addSubscribe(d)
                    }

                    // observeOn has moved this call to the main thread; mView!! throws if no view
                    // is attached when a tick arrives.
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

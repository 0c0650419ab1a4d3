/*
 * Backs a registration screen. It sends a verification code, runs a 60-second countdown, loads
 * AddressData and submits the registration, reporting each result to RegisterView. Every network
 * call depends on onCreate having created dataManager, and every subscription, the countdown's
 * included, is handed to addSubscribe.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.AddressData
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.RegisterView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class RegisterPresenter(private val mContext: Context) : BasePresenter<RegisterView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    fun sendCode(phone: String) {
        // This is the same request as LoginPresenter.sendCode, but with a different fixed second
        // argument, and it shows no loading indicator.
        val subscriber = dataManager!!.sendCode(phone, 10)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(any: Any) {
                        mView!!.sendSuccess()
                    }
                })
        addSubscribe(subscriber)
    }

    // Emits 60 down to 0 once per second, then reports 0 again on completion.
    fun countdown() {
        // Ticks run on RxJava's computation scheduler, and observeOn moves them to the main thread
        // before mView is touched. The countdown(0) in onComplete follows the final 0 tick at the
        // 60-second mark.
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

    fun getAddress() {
        showLoading(mContext)
        // Loading is shown first, and doAfterTerminate hides it once the address request completes
        // or errors.
        val subscriber = dataManager!!.getAddress()
                .sanitizeJson()
                .doAfterTerminate { this.dismissLoading() }
                .subscribeWith(object : CommonSubscriber<AddressData>(mView) {
                    override fun onNext(data: AddressData) {
                        mView!!.getAddressSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }

    fun register(userPhone: String, phoneCode: String, userPwd: String,
                 userAge: Int, userSex: Int, userDistinctId: String,
                 userStreetId: String, userCommuntityId: String, userName: String) {
        showLoading(mContext)
        // The nine fields are forwarded by position in declared order, so reordering parameters on
        // either side would silently swap values of the same type, such as the String ids. Only
        // success matters here: the emitted value is ignored and registerSuccess takes no data.
        val subscriber = dataManager!!.register(userPhone,phoneCode,userPwd,userAge,
                userSex,userDistinctId,userStreetId,userCommuntityId,userName)
                .sanitizeJson()
                .doAfterTerminate { this.dismissLoading() }
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(any: Any) {
                        mView!!.registerSuccess()
                    }
                })
        addSubscribe(subscriber)
    }

}

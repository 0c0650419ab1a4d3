/*
 * Presenter for the change-password screen. onCreate builds the DataManager, then changePwd shows
 * a loading indicator, sends the request and calls changeSuccess on the view. Errors reach the
 * view through CommonSubscriber, and the subscription is handed to addSubscribe.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.ChangePwdView

/**
 * 修改密码
 */
class ChangePwdPresenter(private val mContext: Context) : BasePresenter<ChangePwdView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 修改密码
     */
    fun changePwd(token: String, phone: String,password:String) {
        showLoading(mContext)
        // dataManager is only set in onCreate, so calling this before onCreate throws here.
        val s = dataManager!!.changePwd(token,phone,password)
            .sanitizeJson()
            .doAfterTerminate {
                // Runs after success or error alike, so the indicator closes in both cases.
                dismissLoading()
            }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.changeSuccess()
                }
            })
        addSubscribe(s)
    }
}

/*
 * Signs in with phone and password through DataManager.loginWithPwd and hands the resulting Token
 * to LoginPwdView.loginSuccess, showing a loading indicator while the request runs.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.Token
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.LoginPwdView

class LoginPwdPresenter(private val mContext: Context) : BasePresenter<LoginPwdView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    fun login(phone: String, pwd: String) {
        showLoading(mContext)
        // dataManager is set only in onCreate, so calling login first throws; doAfterTerminate
        // hides the indicator after the stream completes or errors.
        val subscriber = dataManager!!.loginWithPwd(phone, pwd)
                .sanitizeJson()
                .doAfterTerminate { this.dismissLoading() }
                .subscribeWith(object : CommonSubscriber<Token>(mView) {
                    override fun onNext(token: Token) {
                        mView!!.loginSuccess(token)
                    }
                })
        addSubscribe(subscriber)
    }

}

/*
 * Loads the current user's details for a token and signs out, both through DataManager, reporting
 * each success to MyView. Neither call shows a loading indicator.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.UserBean
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.MyView

class MyPresenter(private val mContext: Context) : BasePresenter<MyView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    fun getUserMessage(token : String) {
        // The token is passed straight to getUserMessage. The UserBean it emits reaches the view
        // only through onNext, while errors are left to CommonSubscriber.
        val subscriber = dataManager!!.getUserMessage(token)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<UserBean>(mView) {
                    override fun onNext(data: UserBean) {
                        mView!!.getMessageSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }

    fun loginOut() {
        // Any emitted value counts as success, and its content is ignored.
        val subscriber = dataManager!!.loginOut()
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(data: Any) {
                        mView!!.loginOutSuccess()
                    }
                })
        addSubscribe(subscriber)
    }

}

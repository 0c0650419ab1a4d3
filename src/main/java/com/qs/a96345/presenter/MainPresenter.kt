/*
 * Requests an AppVersion from DataManager for the given version string and passes it to
 * MainView.getVersionSuccess.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.AppVersion
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.MainView

class MainPresenter(private val mContext: Context) : BasePresenter<MainView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    fun getAppVersion(version: String) {
        // No loading indicator is shown, and onError is not overridden, so failures are handled by
        // CommonSubscriber itself. The call throws NullPointerException if onCreate has not run.
        val subscriber = dataManager!!.getAppVersion(version, 0)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<AppVersion>(mView) {
                    override fun onNext(data: AppVersion) {
                        mView!!.getVersionSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }

}

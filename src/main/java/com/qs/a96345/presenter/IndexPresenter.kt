/*
 * Presenter for the index screen. It loads banners, an order list and quick-navigation entries,
 * and it checks the current Beijing time with AppUtils.checkTime. Each load uses the DataManager
 * made in onCreate, forwards its result to a matching view callback and registers its
 * subscription. Errors reach the view through CommonSubscriber.
 */
package com.qs.a96345.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.BannerData
import com.qs.a96345.model.bean.OrderData
import com.qs.a96345.model.bean.QuickData
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.utils.AppUtils
import com.qs.a96345.view.IndexView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class IndexPresenter(private val mContext: Context) : BasePresenter<IndexView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    fun getBanner(token: String) {
        val s = dataManager!!.getBanner(token)
            .sanitizeJson()
            .subscribeWith(object : CommonSubscriber<BannerData>(mView) {
                override fun onNext(data: BannerData) {
                    mView!!.getBannerSuccess(data)
                }
            })
        addSubscribe(s)
    }

    fun getOrderList(token: String) {
        // The arguments 1 and 3 are fixed, so every call requests with those same values.
        val s = dataManager!!.getOrderList(token, 1, 3)
            .sanitizeJson()
            .subscribeWith(object : CommonSubscriber<OrderData>(mView) {
                override fun onNext(data: OrderData) {
                    mView!!.getOrderSuccess(data)
                }
            })
        addSubscribe(s)
    }

    /**
     * 校验当前时间（北京时间）
     */
    @SuppressLint("SimpleDateFormat")
    fun checkTime(token: String, view: View) {
        // Keeps only hours and minutes. For example, 01:30 UTC is formatted in GMT+08 as "09:30",
        // whatever the device time zone is.
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+08")
        val nowTime = simpleDateFormat.format(Date())
        // No request is made here. The given View is handed back together with the AppUtils
        // result.
        mView!!.checkSuccess(AppUtils.checkTime(nowTime), view)
    }

    /**
     * 快捷导航列表
     */
    fun getQuickList(token: String) {
        val s = dataManager!!.getQuickList(token)
            .sanitizeJson()
            .subscribeWith(object : CommonSubscriber<QuickData>(mView) {
                override fun onNext(data: QuickData) {
                    mView!!.getQuickSuccess(data)
                }
            })
        addSubscribe(s)
    }
}

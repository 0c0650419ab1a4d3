/*
 * Home-tab callbacks for banner, order and quick data, plus a true/false check result delivered
 * together with the view that started the check.
 */
package com.qs.a96345.view

import android.view.View

import com.qs.a96345.base.BaseView
import com.qs.a96345.model.bean.BannerData
import com.qs.a96345.model.bean.OrderData
import com.qs.a96345.model.bean.QuickData

interface IndexView : BaseView {
    fun getBannerSuccess(data: BannerData)
    fun getOrderSuccess(data: OrderData)
    fun getQuickSuccess(data: QuickData)
    fun checkSuccess(tag: Boolean, view: View)
}

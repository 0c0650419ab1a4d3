/*
 * Callbacks for code sending, countdown, community address data and a finished registration.
 */
package com.qs.a96345.view

import com.qs.a96345.base.BaseView
import com.qs.a96345.model.bean.AddressData

interface RegisterView : BaseView {
    fun sendSuccess()
    fun countdown(aLong: Long)
    fun getAddressSuccess(data: AddressData)
    fun registerSuccess()
}

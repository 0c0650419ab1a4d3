/*
 * Settings-screen callbacks: profile and address data loads, plus one success callback for each
 * editable item (head, name, age, password check and change, sex, address).
 */
package com.qs.a96345.view

import com.qs.a96345.base.BaseView
import com.qs.a96345.model.bean.AddressData
import com.qs.a96345.model.bean.UserBean

interface SettingView : BaseView {
    fun getMessageSuccess(data: UserBean)
    fun changeHeadSuccess()
    fun changeNameSuccess()
    fun changeAgeSuccess()
    fun checkPwdSuccess()
    fun changePwdSuccess()
    fun changeSexSuccess()
    fun getAddressSuccess(data: AddressData)
    fun changeAddressSuccess()
}

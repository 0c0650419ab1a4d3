/*
 * Callbacks for the loaded user profile and a finished sign-out.
 */
package com.qs.a96345.view

import com.qs.a96345.base.BaseView
import com.qs.a96345.model.bean.UserBean

interface MyView : BaseView {
    fun getMessageSuccess(data: UserBean)
    fun loginOutSuccess()
}

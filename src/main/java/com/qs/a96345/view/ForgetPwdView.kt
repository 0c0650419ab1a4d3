/*
 * Callbacks for code sent, countdown ticks and sign-in with a token.
 */
package com.qs.a96345.view

import com.qs.a96345.base.BaseView
import com.qs.a96345.model.bean.Token

interface ForgetPwdView : BaseView {
    fun sendSuccess()
    fun countdown(aLong: Long)
    fun loginSuccess(token: Token)
}

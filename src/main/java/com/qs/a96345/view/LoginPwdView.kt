/*
 * Callback that delivers the token after a successful password sign-in.
 */
package com.qs.a96345.view

import com.qs.a96345.base.BaseView
import com.qs.a96345.model.bean.Token

interface LoginPwdView : BaseView {
    fun loginSuccess(token: Token)
}

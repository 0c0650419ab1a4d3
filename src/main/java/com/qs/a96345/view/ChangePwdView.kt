/*
 * Callback a password-change presenter uses to report success.
 */
package com.qs.a96345.view

import com.qs.a96345.base.BaseView

interface ChangePwdView : BaseView {
    fun changeSuccess()
}

package com.qs.a96345.base

/**
 * View 层基础接口
 */
interface BaseView {
    fun showErrorMsg(msg: String)
}

package com.qs.zhandroid.model.http

/**
 * 服务器统一返回：code 为 200 时成功，data 为数据，否则 msg 为错误信息
 */
class HttpResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T?
) {
    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}

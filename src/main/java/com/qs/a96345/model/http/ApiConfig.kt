package com.qs.a96345.model.http

import com.qs.a96345.App
import com.qs.a96345.extension.getSharedPref

/**
 * 接口与 H5 页面地址；系统属性 qs.api.url 可指向另一台服务器
 */
object ApiConfig {
    val BASE_URL: String = System.getProperty("qs.api.url") ?: "https://user.example/"

    private val H5_URL = BASE_URL + "h5/"

    /**
     * H5 页面，已带 token，调用方可继续拼接 &name=value
     */
    fun getH5Url(page: String): String = getWebUrl(page) + "?token=" + App.get().getSharedPref().token

    /**
     * 网页通过 webPush 传来的页面路径
     */
    fun getWebUrl(body: String): String = H5_URL + body
}

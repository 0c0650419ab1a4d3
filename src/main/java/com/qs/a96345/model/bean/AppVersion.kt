package com.qs.a96345.model.bean

/**
 *<pre>
 * 版本信息
 *</pre>
 */
data class AppVersion(
        val isNow: Int,
        val content: String = "",
        val isUpdate: Int,
        val url: String = ""
)

package com.qs.a96345.model.bean

/**
 *<pre>
 * 检测结果
 *</pre>
 */
data class CheckTime(
    val flag: Int
)

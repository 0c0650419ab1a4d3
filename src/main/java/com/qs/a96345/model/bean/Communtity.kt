package com.qs.a96345.model.bean

/**
 *<pre>
 * 小区
 *</pre>
 */
data class Communtity(
    val name: String,
    val id: String
)

package com.qs.a96345.model.bean

/**
 *<pre>
 * 说明：banner实体
 *</pre>
 */
data class BannerData(
    val list: List<BannerBean>
)

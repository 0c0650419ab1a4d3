package com.qs.a96345.model.bean

/**
 *<pre>
 * 说明：banner实体
 *</pre>
 */
data class BannerBean(
    val bannerId: Int,
    val bannerName: String,
    val bannerUrl: String,
    val bannerLinkUrl: String?,
    val bannerContent: Any?,
    val bannerType: Int,
    val bannerStatus: Int,
    val bannerCreateTime: Long,
    val bannerUpdateTime: Long
)

package com.qs.a96345.model.bean

/**
 *<pre>
 * 地址实体
 *</pre>
 */
data class AddressData(
    val areaResultList: List<AddressBean>
)

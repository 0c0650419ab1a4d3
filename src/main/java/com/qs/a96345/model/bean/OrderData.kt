/*
 * Wraps a list of OrderBean entries in one object.
 */
package com.qs.a96345.model.bean

data class OrderData(
        val list: List<OrderBean>
)

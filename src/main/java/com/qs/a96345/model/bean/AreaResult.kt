/*
 * Read-only area record with its id, name and the streets inside it.
 */
package com.qs.a96345.model.bean

data class AreaResult(
    val id: String,
    val name: String,
    val streetList: List<Street>
)

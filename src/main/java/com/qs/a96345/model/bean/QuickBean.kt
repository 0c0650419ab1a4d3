/*
 * Immutable value for one quick-start entry; being a data class, it gets generated equals,
 * hashCode, toString and copy.
 */
package com.qs.a96345.model.bean

data class QuickBean(

    val quickStartId: Int,

    val quickStartTitle: String,

    val quickStartCouverUrl: String,

    val quickStartLinkUrl: String,

    val quickStartTime: Long,

    val quickStartStatus: Int,

    val quickStartTop: Int,

    val quickStartDr: Int,

    val quickStartNumber:String
)
